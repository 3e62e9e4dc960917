/*
 * Writes byte ranges to a file through the FileChannel of a RandomAccessFile. openFile opens the
 * file read-write, seeks to the end when appending or to the start otherwise, and sets the opened
 * flag. writeBytes checks that flag and holds an exclusive channel lock around each write. close
 * clears the flag and releases the lock, the channel and the file. IO failures in opening or
 * writing return error code 2004.
 */
package com.fenrorex.universal.file

import android.content.Context
import com.fenrorex.logger.Logger
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.nio.channels.FileChannel
import java.nio.channels.FileLock

/**
 * 通道模式写文件记录类
 */
class ChannelFileRecord(context: Context) : FileRecord(context) {

    /** file channel 文件通道 */
    private var channel: FileChannel? = null
    /** file lock 文件锁 */
    private var lock: FileLock? = null
    /** random file 随机文件 */
    private var `in`: RandomAccessFile? = null
    /** writing length 写入长度 */
    private var length: Long = 0L
    /** opened flag 文件是否已打开 */
    private var opened = false

    /** 待写入的文件名 */
    private var fileName: String? = null

    override fun getLength(): Long {
        return try {
            // The length is read from the file on disk, not from the counter kept by writeBytes,
            // so in append mode it includes bytes that were there before opening.
            `in`?.length() ?: 0
        } catch (e: IOException) {
            e.printStackTrace()
            return 0
        }

    }

    override fun openFile(file: File, append: Boolean): Int {
        var errorCode = 0
        try {
            fileName = file.name
            `in` = RandomAccessFile(file, "rw")
            if (append) {
                // The channel taken below shares this file's position, so channel writes start
                // after the existing content.
                `in`!!.seek(`in`!!.length())
            } else {
                `in`!!.seek(0)
            }

            channel = `in`!!.channel
        } catch (e: IOException) {
            e.printStackTrace()
            errorCode = 2004
        }

        opened = errorCode == 0
        return errorCode
    }

    override fun writeBytes(bytes: ByteArray, offset: Int, length: Int): Int {
        var errorCode = 0
        try {
            val channel = channel
            if (opened && channel != null) {
                // lock() blocks until it holds an exclusive lock on the whole file; the finally
                // block releases it even when the write throws.
                lock = channel.lock()              //lock it
                val byteBuffer = ByteBuffer.wrap(bytes, offset, length)
                val count = channel.write(byteBuffer)
                this.length += count.toLong()
            }
        } catch (ex: IOException) {
            ex.printStackTrace()
            errorCode = 2004

        } finally {
            try {
                if (null != lock) lock!!.release()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return errorCode
    }

    /**
     * close all resource松开锁、关闭通道、关闭流。
     */
    override fun close() {
        try {
            Logger.debug("close file : $fileName")
            opened = false
            if (lock != null) lock!!.release()
            if (channel != null) channel!!.close()
            `in`?.close()
        } catch (e: IOException) {
            Logger.warn("close file exception")
            e.printStackTrace()
        }

    }
}
