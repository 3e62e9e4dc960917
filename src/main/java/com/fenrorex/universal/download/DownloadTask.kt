package com.fenrorex.universal.download

/**
 * One file to download from [url] to [filePath]. A task with [readBytes] > 0 resumes there.
 */
class DownloadTask(
        val id: Long,
        var url: String,
        var filePath: String,
        var readBytes: Long = 0L,
        var totalBytes: Long = 0L,
        var listener: DownloadListener? = null
) {

    @Volatile
    internal var stopped = false

    override fun toString(): String {
        return "DownloadTask(id=$id, url='$url', filePath='$filePath', readBytes=$readBytes, totalBytes=$totalBytes)"
    }
}
