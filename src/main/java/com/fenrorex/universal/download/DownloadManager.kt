package com.fenrorex.universal.download

import com.fenrorex.universal.network2.RetrofitProvider
import okhttp3.Request
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Runs downloads over HTTP on its own threads, resuming a task from its readBytes with a Range
 * request.
 */
class DownloadManager private constructor() {

    private val executor: ExecutorService = Executors.newFixedThreadPool(2)

    private val running = ConcurrentHashMap<Long, DownloadTask>()

    fun start(task: DownloadTask) {
        if (running.putIfAbsent(task.id, task) != null) {
            return
        }
        task.stopped = false
        executor.execute { download(task) }
    }

    fun stop(task: DownloadTask) {
        task.stopped = true
    }

    private fun download(task: DownloadTask) {
        val listener = task.listener
        try {
            listener?.onStarted(task.id)
            val file = File(task.filePath)
            file.parentFile?.mkdirs()
            if (!file.exists() || file.length() < task.readBytes) {
                task.readBytes = 0L
            }
            val builder = Request.Builder().url(task.url).get()
            if (task.readBytes > 0) {
                builder.header("Range", "bytes=${task.readBytes}-")
            }
            RetrofitProvider.createDefaultClient().newCall(builder.build()).execute().use { response ->
                if (!response.isSuccessful) {
                    throw IOException("download ${task.url} : http ${response.code()}")
                }
                val body = response.body() ?: throw IOException("download ${task.url} : no body")
                if (response.code() != 206) {
                    task.readBytes = 0L
                }
                val length = body.contentLength()
                task.totalBytes = if (length >= 0) task.readBytes + length else -1L
                listener?.onNext(task.id, task)
                RandomAccessFile(file, "rw").use { out ->
                    out.setLength(task.readBytes)
                    out.seek(task.readBytes)
                    val input = body.byteStream()
                    val buffer = ByteArray(8192)
                    while (true) {
                        if (task.stopped) {
                            listener?.onStoped(task.id)
                            return
                        }
                        val n = input.read(buffer)
                        if (n < 0) {
                            break
                        }
                        out.write(buffer, 0, n)
                        task.readBytes += n
                        listener?.onProgress(task.id, task.readBytes, task.totalBytes)
                    }
                }
                if (task.totalBytes < 0) {
                    task.totalBytes = task.readBytes
                    listener?.onProgress(task.id, task.readBytes, task.totalBytes)
                }
            }
            listener?.onCompleted(task.id)
        } catch (e: Exception) {
            listener?.onError(task.id, e)
        } finally {
            running.remove(task.id)
        }
    }

    companion object {

        private val manager by lazy { DownloadManager() }

        @JvmStatic
        fun getInstance(): DownloadManager = manager
    }
}
