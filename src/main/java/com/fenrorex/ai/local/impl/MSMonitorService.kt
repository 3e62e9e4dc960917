/*
 * For a limited time after the service starts, a background loop checks the top activity about
 * every 10 ms. It presses Home when that activity is a translator activity or falls outside the
 * allowed package prefixes. Only the first start launches the loop, and the service stops itself
 * when the loop ends.
 */
package com.fenrorex.ai.local.impl

import android.app.ActivityManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.IBinder

import com.fenrorex.ai.local.files.ShellExecutor
import com.fenrorex.logger.Logger

class MSMonitorService : Service() {
    private var translateQueryDelay = 3 * 60
    private var monitorStarted = false

    override fun onBind(intent: Intent?): IBinder {
        return Binder()
    }

    override fun onCreate() {
        super.onCreate()

    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val backValue = super.onStartCommand(intent, flags, startId)
        // A later start can change this field, but a running loop has already computed its count
        // from the earlier value.
        translateQueryDelay = intent?.getIntExtra("TranslateQueryDelay", translateQueryDelay)?:translateQueryDelay
        if (!monitorStarted) {
            monitorStarted = true
            Thread(Runnable { monitorTranslate() }).start()
        }

        return backValue
    }

    private fun monitorTranslate() {
        val interval = 10L

        // With the default 180, times is 18000, and the pre-decrement gives 17999 passes of at
        // least 10 ms each, about three minutes; a delay of 0 or less ends at once.
        var times = translateQueryDelay * 100

        Logger.info("start monitor ms translate")

        while (--times > 0) {
            // A translator activity also matches none of the allowed prefixes, so both branches
            // press Home for it.
            if (isTranslatorForeground(this)) {
                Logger.info("ms translate in foreground")
                ShellExecutor.pressHome()
            }
            if (!isAppInForeground(this)){
                Logger.info("App is not in the foreground")
                ShellExecutor.pressHome()
            }

            pause(interval)
        }

        Logger.info("monitor ms translate completed")

        stopSelf()
    }

    private fun pause(timeMs: Long) {
        try {
            Thread.sleep(timeMs)
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }

    }

    private fun isTranslatorForeground(context: Context): Boolean {
        return isTopActivityClass(context, "com.microsoft.translator.activity")
    }

    private fun isAppInForeground(context: Context): Boolean {
        return isTopActivityClass(context, "com.fenrorex.") ||
                isTopActivityClass(context, "com.mediatek.") ||
                isTopActivityClass(context, "com.android.settings.") ||
                isTopActivityClass(context, "com.cpaypro.")
    }

    private fun isTopActivityClass(context: Context, clsName: String): Boolean {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager

        val temp = manager.getRunningTasks(1) ?: return false

        if (temp.size <= 0) return false

        val cpn = temp[0].topActivity

        // Matching is a case-insensitive substring test on the full class name.
        return cpn!!.className.contains(clsName, true)
    }
}
