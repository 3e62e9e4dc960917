package com.fenrorex.ai.local.impl

import android.content.Context
import android.content.Intent
import com.fenrorex.ai.local.files.ShellExecutor
import com.fenrorex.logger.Logger

/**
 * Restarts the Microsoft Translator app's offline service when it fails.
 */
object InitManager {
    private const val MS_TRANSLATOR = "com.microsoft.translator"

    /**
     * Kills the translator's process and starts the app again; for [delay] seconds
     * MSMonitorService sends its screen away from the top.
     */
    fun retryMSMT(context: Context, delay: Int) {
        Logger.info("restart ms translate")
        ShellExecutor.killProcess(MS_TRANSLATOR)
        val launch = context.packageManager.getLaunchIntentForPackage(MS_TRANSLATOR)
        if (launch != null) {
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(launch)
        }
        val monitor = Intent(context, MSMonitorService::class.java)
        monitor.putExtra("TranslateQueryDelay", delay)
        context.startService(monitor)
    }
}
