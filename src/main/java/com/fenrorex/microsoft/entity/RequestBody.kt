package com.fenrorex.microsoft.entity

/**
 * One text entry of a translate request.
 */
data class RequestBody(val text: String)
