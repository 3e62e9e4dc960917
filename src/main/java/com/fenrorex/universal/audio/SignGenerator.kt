package com.fenrorex.universal.audio

import java.io.File
import java.io.FileInputStream
import java.security.MessageDigest

/**
 * MD5 signatures, as lowercase hex: of a file (config checks) and of a text (request signs).
 */
object SignGenerator {

    @JvmStatic
    fun md5(file: File): String? = try {
        FileInputStream(file).use { input ->
            val digest = MessageDigest.getInstance("MD5")
            val buffer = ByteArray(8192)
            while (true) {
                val n = input.read(buffer)
                if (n < 0) break
                digest.update(buffer, 0, n)
            }
            hex(digest.digest())
        }
    } catch (e: Exception) {
        null
    }

    /** MD5 of the text's UTF-8 bytes. */
    @JvmStatic
    fun digest(text: String): String? = try {
        hex(MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8)))
    } catch (e: Exception) {
        null
    }

    /** The sign of a request: MD5 of the text. */
    @JvmStatic
    fun generator(text: String): String? = digest(text)

    internal fun hex(bytes: ByteArray): String {
        val sb = StringBuilder(bytes.size * 2)
        for (b in bytes) {
            sb.append(String.format("%02x", b.toInt() and 0xff))
        }
        return sb.toString()
    }
}
