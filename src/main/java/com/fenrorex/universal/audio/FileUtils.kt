package com.fenrorex.universal.audio

import android.os.Environment
import android.os.StatFs
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException

/**
 * File helpers of the app.
 */
object FileUtils {

    /** The whole file, or null when it can't be read. */
    @JvmStatic
    fun readFileBytes(path: String): ByteArray? {
        val file = File(path)
        if (!file.isFile) {
            return null
        }
        return try {
            FileInputStream(file).use { it.readBytes() }
        } catch (e: IOException) {
            null
        }
    }

    /** Replaces the file's content with bytes (creating its folder); false on failure. */
    @JvmStatic
    fun writeFileBytes(path: String, bytes: ByteArray?): Boolean {
        if (bytes == null) {
            return false
        }
        return try {
            val file = File(path)
            file.parentFile?.mkdirs()
            FileOutputStream(file).use { it.write(bytes) }
            true
        } catch (e: IOException) {
            false
        }
    }

    /** Appends text (UTF-8) to the file, creating it and its folder. */
    @JvmStatic
    fun appendFileText(path: String, text: String): Boolean {
        return try {
            val file = File(path)
            file.parentFile?.mkdirs()
            FileOutputStream(file, true).use { it.write(text.toByteArray(Charsets.UTF_8)) }
            true
        } catch (e: IOException) {
            false
        }
    }

    @JvmStatic
    fun copyFile(src: File, dst: File): Boolean {
        return try {
            dst.parentFile?.mkdirs()
            src.copyTo(dst, true)
            true
        } catch (e: Exception) {
            false
        }
    }

    /** Size in bytes of the storage holding path (0 if unknown). */
    @JvmStatic
    fun getTotalSpace(path: String): Long = try {
        StatFs(existing(path)).totalBytes
    } catch (e: Exception) {
        0L
    }

    /** Free bytes of the storage holding path (0 if unknown). */
    @JvmStatic
    fun getAvailableSpace(path: String): Long = try {
        StatFs(existing(path)).availableBytes
    } catch (e: Exception) {
        0L
    }

    @JvmStatic
    fun isInExternalStorage(path: String): Boolean =
            path.startsWith(Environment.getExternalStorageDirectory().absolutePath)

    private fun existing(path: String): String {
        var file: File? = File(path)
        while (file != null && !file.exists()) {
            file = file.parentFile
        }
        return (file ?: File("/")).absolutePath
    }
}
