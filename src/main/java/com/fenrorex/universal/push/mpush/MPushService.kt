/*
 * An Android service that supplies MPushClient as its IPush and starts a ConfigPushTask on a new
 * thread when an account binds successfully, or when the system wakes with a network connection,
 * as long as app config exists and the download flag allows it. In-process clients reach the
 * service itself through LocalBinder. On creation it registers a ConfigReplyHandler for an iq
 * handler name, and each heartbeat also calls ExceptionManage.heartbeat.
 */
package com.fenrorex.universal.push.mpush

import android.content.Intent
import android.os.Binder
import android.os.IBinder
import android.text.TextUtils
import com.fenrorex.universal.app.ConfigHolder
import com.fenrorex.universal.audio.NetworkUtils
import com.fenrorex.universal.config.Constant
import com.fenrorex.universal.logger.ExceptionManage
import com.fenrorex.universal.push.IPush
import com.fenrorex.universal.push.IPushService
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.io.IOException
import java.util.concurrent.atomic.AtomicBoolean

class MPushService : IPushService() {

    private val connecting = AtomicBoolean(false)

    override fun onCreate() {
        super.onCreate()
        register("iq", "com.fenrorex.mpush.plugins.translation.ConfigurationFileHandler", ConfigReplyHandler(this))
    }

    /**
     * Each bind returns a new LocalBinder, which MPushHelper checks for to reach this instance.
     */
    override fun onBind(intent: Intent): IBinder {
        return LocalBinder()
    }

    inner class LocalBinder : Binder() {

        fun getService(): MPushService {
            return this@MPushService
        }

    }

    override fun buildPush(): IPush {
        return MPushClient(applicationContext)
    }

    override fun onBind(success: Boolean, userId: String?) {
        super.onBind(success, userId)
        // start push once the account is bound
        if (success && !TextUtils.isEmpty(userId)) {
            startPushIfAllowed()
        }
    }

    override fun  onWakeupSystem() {
        super.onWakeupSystem()
        if (NetworkUtils.isNetworkConnected(this)) {
            startPushIfAllowed()
        }
    }

    /**
     * Each call starts a new thread; nothing here stops two tasks from running at once.
     */
    private fun startPushIfAllowed() {
        val info = ConfigHolder.AppInfoHolder.getConfig()
        if (info != null && isDownloadEnabled()) {
            Thread(ConfigPushTask(this@MPushService)).start()
        }
    }

    // reads the flag from config_download.txt; true when the file is missing
    private fun isDownloadEnabled(): Boolean {
        var reader: BufferedReader? = null
        var enabled = true
        try {
            val file = File(Constant.getConfigDir(this), "config_download.txt")
            if (file.exists()) {
                reader = BufferedReader(FileReader(file))
                // An empty file or any first line other than "1" gives false; an IOException keeps
                // the default true.
                enabled = "1" == reader.readLine()
            }
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                reader?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return enabled
    }

    override fun getHeartbeatAction(): String {
        return "com.fenrorex.universal.hearbeat.mpush"
    }

    override fun onHeartbeat() {
        super.onHeartbeat()
        ExceptionManage.heartbeat()
    }

}
