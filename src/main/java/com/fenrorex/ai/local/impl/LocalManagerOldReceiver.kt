/*
 * Reloads the manager's packets when the local language list changes and reports them through its
 * callback.
 */
package com.fenrorex.ai.local.impl

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.fenrorex.logger.Logger

class LocalManagerOldReceiver : BroadcastReceiver() {

    lateinit var manager: LocalManager2

    override fun onReceive(context: Context?, intent: Intent?) {
        when (intent?.action) {
            "com.fenrorex.universal.LocalLanguageChange" -> {
                Logger.info("on local language change")
                // Loading runs off the main thread, so onRefresh is called on this worker thread;
                // manager must be assigned before any broadcast arrives.
                Thread {
                    manager.packets = manager.loadLocalPackets()
                    manager.callback?.onRefresh(manager.packets)
                }.start()
            }
        }
    }
}
