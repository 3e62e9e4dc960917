package com.fenrorex.universal.download

/**
 * Events of one download, each with the task's id.
 */
interface DownloadListener {

    fun onStarted(id: Long)

    /** The task's state after its request was answered (total size known). */
    fun onNext(id: Long, info: DownloadTask)

    fun onProgress(id: Long, downloaded: Long, total: Long)

    fun onCompleted(id: Long)

    fun onError(id: Long, e: Throwable)

    fun onStoped(id: Long)
}
