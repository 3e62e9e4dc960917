/*
 * Downloads an upgrade package from one URL into a temporary file beside the package path, reusing
 * progress stored in DownObjectDB when a record for that URL exists. startDownload builds one
 * DownloadTask the first time it runs and hands it to the shared DownloadManager. The task either
 * reuses the stored file path and byte counts, or starts from zero after deleting any leftover
 * temp file. The listener saves progress on stop or error. On completion it renames the temp file
 * to the package path, reports success or an error code through callback, and deletes the stored
 * record.
 */
package com.fenrorex.upgrade

import android.content.Context
import com.fenrorex.logger.Logger
import com.fenrorex.universal.config.ErrorCode
import com.fenrorex.universal.download.DownloadListener
import com.fenrorex.universal.download.DownloadManager
import com.fenrorex.universal.download.DownloadTask
import com.fenrorex.upgrade.entity.DownObject
import java.io.File

internal class UpgradeDownload(context: Context, private val url: String, private val upgradeInfo: UpgradeInfo) {

    /**
     * Appended to packetPath to name the in-progress file, so an incomplete download never sits at
     * the final package path.
     */
    private val tempSuffix = "_temp"         // 下载中临时文件后缀

    private val downloader = DownloadManager.getInstance()
    private val downObjectDB = DownObjectDB(context)
    /**
     * Created on the first startDownload and reused afterwards, so a later stop or restart acts on
     * the same task; saveProgress and renameToPacketPath also read it.
     */
    private var downloadInfo: DownloadTask? = null                           // 下载信息

    var callback: Callback? = null

    get() = field
    set(value) {
        field = value
    }

    /**
     * One listener is shared by every task this instance creates, so all progress, completion and
     * error events reach the same callback.
     */
    private val downListener = object : DownloadListener {
        override fun onNext(taskId: Long, info: DownloadTask) {
            Logger.log("Download, onNext: $info")
        }

        override fun onStarted(taskId: Long) {
            Logger.log("Download, started")
        }

        override fun onStoped(taskId: Long) {
            Logger.log("Download, paused")
            // 保存当前下载进度，下次继续开始下载
            saveProgress()
        }

        override fun onProgress(taskId: Long, readBytes: Long, totalBytes: Long) {
            callback?.onProgress(readBytes, totalBytes)
        }

        override fun onCompleted(taskId: Long) {
            Logger.log("Download, completed")
            // 下载完成并重命名文件
            val errorCode = renameToPacketPath()
            if (errorCode != 0) {
                callback?.onError(errorCode)
            } else {
                callback?.onCompleted(upgradeInfo)
            }
            // 删除断点信息
            deleteDownObject()
        }

        override fun onError(taskId: Long, throwable: Throwable) {
            throwable.let {
                Logger.error("Download, exception", throwable)
            }
            Logger.log("readBytes = ${downloadInfo?.readBytes}, totalBytes = ${downloadInfo?.totalBytes}")
            // The error is reported before progress is saved; the saved record lets the next
            // createDownloadInfo pass the stored file path and byte counts to the new task.
            callback?.onError(ErrorCode.ERROR_DOWNLOAD)
            // 保存异常后当前下载进度
            saveProgress()
        }
    }

    /**
     * 开始/继续 下载
     * @return 返回是否可以下载
     */
    fun resumeDownload(): Boolean {
        // Behaves exactly like startDownload: an existing task is started again, otherwise one is
        // built from any stored record.
        return startDownload()
    }

    /**
     * 开始下载
     * @return 返回是否可以开始下载
     */
    fun startDownload(): Boolean {
        // Creates a task only when none exists yet; createDownloadInfo never returns null, so the
        // run block always executes and this returns true.
        downloadInfo ?: createDownloadInfo().let { downloadInfo = it }
        return downloadInfo?.run {
            downloader.start(this)
            true
        } ?: false
    }

    /**
     * 停止下载
     */
    fun stopDownload() {
        // Does nothing before the first start, because no task exists yet.
        downloadInfo?.run {
            downloader.stop(this)
        }
    }

    private fun deleteDownObject() {
        downObjectDB.delete(url)
    }

    private fun createDownloadInfo(): DownloadTask {
        // A stored record for this URL is left by an earlier stop or error; its file path and byte
        // counts seed the new task.
        val downObject = downObjectDB.getDownObject(url)
        if (downObject != null) {
            Logger.print("download object = $downObject")
            val id = System.currentTimeMillis()
            val task = DownloadTask(id, url, downObject.filePath, downObject.readBytes, downObject.totalBytes, listener = downListener)
            return task
        } else {
            // Example: packetPath "/x/app.apk" gives "/x/app.apk_temp"; a leftover file there with
            // no record is deleted, so the download starts from zero bytes.
            val filePath = "${upgradeInfo.packetPath}$tempSuffix"
            val file = File(filePath)
            if (file.exists()) {
                file.delete()
            }
            Logger.print("download url = $url, filePath = $filePath")
            val id = System.currentTimeMillis()
            val task = DownloadTask(id, url, filePath, 0L, 0L, listener = downListener)
            return task
        }
    }

    private fun renameToPacketPath(): Int {
        // Starts as ERROR_RENAME and becomes 0 only if the temp file exists and renameTo succeeds;
        // a null task also yields ERROR_RENAME.
        var errorCode = ErrorCode.ERROR_RENAME
        downloadInfo?.run {
            val filePathBeforeRename = this.filePath
            val fileBeforeRename = File(filePathBeforeRename)
            if (fileBeforeRename.exists()) {
                val filePathAfterRename = upgradeInfo.packetPath
                val fileAfterRename = File(filePathAfterRename)
                if (fileBeforeRename.renameTo(fileAfterRename)) {
                    errorCode = 0
                }
            }
        }
        return errorCode
    }

    private fun saveProgress() {
        downloadInfo?.run {
            // Snapshot of the task's current URL, file path and byte counts, written through
            // update so createDownloadInfo can look it up by URL later.
            val downObj = DownObject().apply {
                this.url = this@run.url
                this.filePath = this@run.filePath
                this.readBytes = this@run.readBytes
                this.totalBytes = this@run.totalBytes
            }
            downObjectDB.update(downObj)
        }
    }

    /**
     * 下载回调接口
     */
    interface Callback {

        /**
         * 下载进度
         * @param [readBytes] 已下载字节数
         * @param [totalBytes] 总字节数
         */
        fun onProgress(readBytes: Long, totalBytes: Long)

        /**
         * 下载完成
         * @param [info] 升级信息
         */
        fun onCompleted(info: UpgradeInfo)

        /**
         * 升级出错
         * @param [code] 错误码
         */
        fun onError(code: Int)
    }

}
