/*
 * Groups a device info string with decrypt, access and secret keys; channel and version name may
 * be null.
 */
package com.fenrorex.model.ai.entity

data class AuthInfo(
    val deviceInfo: String,
    val decryptKey: String,
    val accessKey: String,
    val secretKey: String,
    val softChannel:String?,
    val versionName:String?
)
