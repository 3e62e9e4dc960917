package com.fenrorex.yunyi.translate.entity

/**
 * Reply of the token request: accessToken holds the token and its validity in seconds.
 */
data class TokenReply(val accessToken: Array<String> = emptyArray(), val errorMsg: String? = null)
