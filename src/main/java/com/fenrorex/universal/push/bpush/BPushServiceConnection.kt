/*
 * Receives bind results for BPushHelper.connect and writes them into BPushHelper's shared fields.
 */
package com.fenrorex.universal.push.bpush

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder

import com.fenrorex.logger.Logger

internal class BPushServiceConnection : ServiceConnection {

    /**
     * Every listener is told, then the map is emptied, so listeners must call addListener again
     * after a reconnect. The toList copy lets a listener change the map during the loop.
     */
    override fun onServiceDisconnected(name: ComponentName?) {
        BPushHelper.service = null
        BPushHelper.listeners.entries.toList().forEach {
            it.value.onDisconnected()
        }
        BPushHelper.listeners.clear()
    }

    /**
     * Only a LocalBinder is accepted; anything else is logged and leaves service null. notifyAll
     * runs after listeners are told, under lock as wait/notify requires.
     */
    override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
        if (binder is BPushService.LocalBinder) {
            BPushHelper.service = binder.getService()
            BPushHelper.listeners.entries.toList().forEach {
                BPushHelper.service?.let { c ->
                    it.value.onConnected(c)
                }
            }
            Logger.debug("BPushHelper, onServiceConnnected")
            synchronized(BPushHelper.lock) {
                BPushHelper.lock.notifyAll()
            }
        } else {
            Logger.warn("BPushHelper onServiceConnected, binder error : $binder")
        }
    }
}
