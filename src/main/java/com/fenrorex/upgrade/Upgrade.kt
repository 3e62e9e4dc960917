package com.fenrorex.upgrade

import android.content.Context
import com.fenrorex.logger.Logger
import com.fenrorex.universal.entity.http.BaseMsg
import com.fenrorex.universal.network2.RetrofitProvider
import com.fenrorex.upgrade.entity.UpgradeReply
import com.fenrorex.upgrade.entity.UpgradeReq
import io.reactivex.schedulers.Schedulers
import java.io.File

/**
 * Upgrade client: asks the upgrade server for a newer version ([httpCheckUpgrade]) and, unless the
 * callback intercepts the reply, downloads its package (resuming a stopped download), reporting
 * each step to [UpgradeCallback].
 */
internal class Upgrade private constructor(private val context: Context) {

    private var callback: UpgradeCallback? = null
    private var download: UpgradeDownload? = null
    private var lastReply: UpgradeReply? = null

    fun setCallback(callback: UpgradeCallback?) {
        this.callback = callback
    }

    fun httpCheckUpgrade(baseUrl: String, req: UpgradeReq) {
        RetrofitProvider.createRxRetrofit(baseUrl)
                .create(UpgradeInterface::class.java)
                .checkUpgrade(BaseMsg(req))
                .subscribeOn(Schedulers.io())
                .subscribe({ reply ->
                    if (reply.code != 8000) {
                        callback?.onError(reply.code)
                    } else if (reply.body == null) {
                        callback?.onNoUpdate()
                    } else {
                        lastReply = reply.body
                        callback?.onServerReply(reply.body)
                        if (callback?.onInterceptDownload(reply.body) == false) {
                            createDownload(reply.body)?.startDownload()
                        }
                    }
                }, { e ->
                    Logger.error("upgrade check failed", e)
                    callback?.onError(-1)
                })
    }

    private fun createDownload(reply: UpgradeReply): UpgradeDownload? {
        val url = reply.url ?: return null
        download?.stopDownload()
        val info = UpgradeInfo(reply.versionName, reply.versionName, reply.description,
                packetPath(url), reply.forces == 1, reply.firmwareType, reply.md5)
        return UpgradeDownload(context, url, info).apply {
            download = this
            callback = object : UpgradeDownload.Callback {
                override fun onProgress(readBytes: Long, totalBytes: Long) {
                    this@Upgrade.callback?.onDownload(readBytes, totalBytes)
                }

                override fun onCompleted(info: UpgradeInfo) {
                    download = null
                    this@Upgrade.callback?.onUpdateable(info)
                }

                override fun onError(code: Int) {
                    this@Upgrade.callback?.onError(code)
                }
            }
        }
    }

    private fun packetPath(url: String): String {
        val dir = File(context.getExternalFilesDir(null) ?: context.filesDir, "upgrade")
        dir.mkdirs()
        return File(dir, url.substringAfterLast('/').substringBefore('?')).path
    }

    /**
     * Resumes the stopped download, or starts the one of the last reply that was intercepted.
     * @return whether a download started
     */
    fun resumeDownload(): Boolean {
        val current = download ?: lastReply?.let { createDownload(it) }
        return current?.resumeDownload() ?: false
    }

    fun stopDownload() {
        download?.stopDownload()
    }

    /**
     * Bytes of the reply's package already downloaded (saved at the last stop), 0 if none.
     */
    fun getHaveDownloadSize(reply: UpgradeReply): Int {
        val url = reply.url ?: return 0
        return DownObjectDB(context).getDownObject(url)?.readBytes?.toInt() ?: 0
    }

    companion object {
        @JvmStatic
        fun build(context: Context): Upgrade = Upgrade(context.applicationContext)
    }
}
