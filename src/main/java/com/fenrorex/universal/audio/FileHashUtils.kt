package com.fenrorex.universal.audio

import java.io.File

/**
 * MD5 of files and of request texts (lowercase hex), computed by [SignGenerator].
 */
object FileHashUtils {

    @JvmStatic
    fun calculateMd5(file: File): String? = SignGenerator.md5(file)

    @JvmStatic
    fun hash(text: String): String? = SignGenerator.digest(text)

    @JvmStatic
    fun sign(text: String): String? = SignGenerator.digest(text)
}
