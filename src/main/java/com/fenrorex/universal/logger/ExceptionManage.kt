/*
 * Keeps exception records in memory and in a file under the internal storage directory, and sends
 * them to the server in batches. When the object is first used, a coroutine loads the file into
 * the vector. If the file has reached the size limit, it is deleted first. putException appends
 * each new record to both the vector and the file, and skips it when it equals the previous one.
 * Every 20th heartbeat while connected, uploadExceptions sends a copy of the vector. On reply code
 * 8000, PostExceptionObserver calls clearExceptions, which empties the vector and the file.
 */
package com.fenrorex.universal.logger

import com.fenrorex.logger.Logger
import com.fenrorex.universal.audio.FileUtils
import com.fenrorex.universal.config.StoragePaths
import com.fenrorex.universal.entity.http.BaseMsg
import com.fenrorex.universal.entity.logger.ExceptionBody
import com.fenrorex.universal.gson.GsonHolder
import com.fenrorex.universal.network.NetworkMonitor
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.util.Vector
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object ExceptionManage {
    /**
     * Stays null until the init coroutine finishes loading. Until then, putException writes only
     * to the file and uploadExceptions sends nothing.
     */
    private var exceptions: Vector<ExceptionBody>? = null
    private var heartbeatCount: Int = 0
    /**
     * Holds only the most recent record, so only back-to-back repeats are dropped; an earlier
     * record repeated later is kept.
     */
    private var lastException: ExceptionBody? = null
    // separator between the records stored in the exception file
    private var imeiCode: String = "*#06#*"
    /**
     * Checked only at load time: a file at or over this size is discarded whole, not trimmed.
     */
    private var maxFileSize: Int = 1024 * 1024 // 1m
    private val filePath: String

    init {
        val rootPath: String = StoragePaths.internalDir
        filePath = "$rootPath/.Exception/exception.txt"

        // Loading runs off the caller's thread, so the first puts and heartbeats can happen before
        // the vector exists.
        GlobalScope.launch {
            exceptions = loadExceptions()
        }
    }

    /**
     * Uses available() on a fresh stream as the length. A missing file or an IOException gives 0,
     * which means "below the limit" to loadExceptions.
     */
    private fun getFileSize(filePath: String): Int {
        val file = File(filePath)
        if (!file.exists()) {
            return 0
        }
        var fis: FileInputStream? = null
        try {
            fis = FileInputStream(file)
            return fis.available()
        } catch (e: IOException) {
            e.printStackTrace()
            return 0
        } finally {
            try {
                fis?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    private fun loadExceptions(): Vector<ExceptionBody> {
        val list: Vector<ExceptionBody> = Vector()
        val len = getFileSize(filePath)
        // For example, a file of exactly 1,048,576 bytes is deleted, so the read below gets
        // nothing and an empty list is returned.
        if (len >= maxFileSize) {
            // reclaim 1m file
            try {
                val file = File(filePath)
                if (file.exists()) {
                    file.delete()
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        val bytes = FileUtils.readFileBytes(filePath)
        if (bytes == null || bytes.isEmpty()) {
            return list
        }
        val str = String(bytes)
        // Each record is written followed by the separator, so the piece after the last separator
        // is empty and is skipped below.
        val exceptions = str.split(imeiCode)
        for (item in exceptions) {
            if (item.isEmpty()) {
                continue
            }
            // A piece that fails to parse is dropped silently, so one bad record does not block
            // the rest.
            val desc = parseException(item)
            if (desc != null) {
                list.add(desc)
            }
        }
        return list
    }

    private fun parseException(value: String): ExceptionBody? {
        try {
            val gson = GsonHolder.getGson()
            return gson.fromJson(value, ExceptionBodyTypeToken().type)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Clears the whole vector and file, including records put after the upload took its copy.
     */
    fun clearExceptions() {
        exceptions?.clear()
        FileUtils.writeFileBytes(filePath, "".toByteArray())
    }

    fun uploadExceptions() {
        exceptions?.let {
            if (it.isNotEmpty()) {
                // copy list
                val list = ArrayList(it)
                val msg = BaseMsg<List<ExceptionBody>>(list)
                val service = IUpload.getService()
                service.reportException(msg)
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .subscribeWith(PostExceptionObserver())
            }
        }
    }

    fun putException(exception: ExceptionBody) {
        val tmp = lastException
        if (tmp != null && tmp.isEqual(exception)) {
            // filter the same exception
            return
        }
        Logger.info("put exception : $exception")
        lastException = exception
        GlobalScope.launch {
            try {
                exceptions?.add(exception)
                val gson = GsonHolder.getGson()
                val json = gson.toJson(exception)
                // The file format is each record's JSON followed by the separator; loadExceptions
                // splits on that same separator.
                val state = FileUtils.appendFileText(filePath, "$json$imeiCode")
                Logger.info("append to file state : $state")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun heartbeat() {
        ++heartbeatCount
        // For example, calls 20, 40 and 60 can trigger an upload; if offline at call 20, the next
        // chance is call 40.
        if (heartbeatCount % 20 == 0 && NetworkMonitor.connected) {
            GlobalScope.launch {
                uploadExceptions()
            }
        }
    }
}
