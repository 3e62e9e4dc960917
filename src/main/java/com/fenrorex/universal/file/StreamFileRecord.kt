/*
 * Writes byte ranges to a file through a FileOutputStream, flushing after each write and counting
 * the bytes in written, which getLength returns. openFile opens an input and an output stream on
 * the file, appending or truncating according to the flag, then resets the counter and sets
 * opened. writeBytes writes only while opened is set, and close clears the flag and closes both
 * streams.
 */
package com.fenrorex.universal.file

import android.content.Context
import com.fenrorex.logger.Logger
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

/**
 * 数据流模式写文件记录类
 */
class StreamFileRecord(context: Context) : FileRecord(context) {

    private var input: InputStream? = null
    private var output: OutputStream? = null
    private var written: Long = 0L
    private var opened = false

    override fun getLength(): Long {
        return written
    }

    override fun openFile(file: File, append: Boolean): Int {
        var errorCode = 0
        try {
            input = FileInputStream(file)
            output = if (append) {
                FileOutputStream(file, append)
            } else {
                FileOutputStream(file)
            }
            // The counter covers only this session, so in append mode getLength leaves out bytes
            // already in the file.
            written = 0
        } catch (ex: FileNotFoundException) {
            ex.printStackTrace()
            errorCode = 2004
            Logger.warn("open file failure, file = " + file.absolutePath)
        }

        opened = errorCode == 0
        return errorCode
    }

    override fun writeBytes(bytes: ByteArray, offset: Int, length: Int): Int {
        var errorCode = 0
        try {
            if (opened && output != null) {
                val totalLength = bytes.size
                // The length is clamped to the bytes left after offset: a 10-byte array with
                // offset 4 and length 10 gives len 6. A len of 0 or less is only logged and still
                // returns 0.
                val len = if (totalLength < offset + length) totalLength - offset else length

                if (len > 0) {
                    output!!.write(bytes, offset, len)
                    output!!.flush()
                    written += len.toLong()

                } else {
                    Logger.debug("write file, invalid length, bytes length = " + totalLength
                            + ", start = " + offset + " length = " + length)
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
            errorCode = 2004
        }

        return errorCode
    }

    override fun close() {
        opened = false
        try {
            if (output != null) output!!.close()
            if (input != null) input!!.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }
}
