/*
 * Holds one cached access token for a language pair, with its elapsed-realtime expiry.
 */
package com.fenrorex.yunyi.translate.entity

data class Token(val key: String, val token: String, val expirationTime: Long)
