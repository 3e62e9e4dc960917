/*
 * Holds a process-wide binding to MPushService and passes its availability to named callbacks.
 * connect binds only while no service is held; when the binder arrives, each registered callback
 * gets the service and notifyAll is called on lock. A callback added later is told at once if the
 * service is already present. A disconnect notifies all callbacks and then clears them, so callers
 * must add them again after reconnecting.
 */
package com.fenrorex.universal.push.mpush

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import com.fenrorex.logger.Logger
import com.fenrorex.universal.push.IMPush
import java.util.LinkedHashMap

object MPushHelper {

    interface ConnectionCallback {
        fun onConnected(push: IMPush?)
        fun onDisconnected()
    }

    private var service: MPushService? = null
    private val lock = java.lang.Object()
    /**
     * Keeps insertion order and is keyed by name, so adding under an existing name replaces that
     * callback.
     */
    private val callbacks = LinkedHashMap<String, ConnectionCallback>()

    private val serviceConnection = object : ServiceConnection {

        override fun onServiceConnected(componentName: ComponentName?, binder: IBinder?) {
            when (binder) {
                is MPushService.LocalBinder -> {
                    service = binder.getService()
                    for (entry in callbacks) {
                        entry.value.onConnected(service)
                    }
                    Logger.info("MPushHelper, onServiceConnnected")
                    synchronized(lock) {
                        lock.notifyAll()
                    }
                }
                else -> Logger.error("MPushHelper onServiceConnected, binder error : $binder")
            }
        }

        override fun onServiceDisconnected(componentName: ComponentName?) {
            service = null
            // Loops over a copy, so a callback that removes itself during onDisconnected does not
            // disturb the loop.
            for (entry in callbacks.entries.toList()) {
                entry.value.onDisconnected()
            }
            callbacks.clear()
        }

    }

    fun addCallback(name: String, callback: ConnectionCallback) {
        Logger.debug("MPushHelper, add callback tag = $name")
        callbacks.put(name, callback)
        if (service != null) {
            callback.onConnected(service)
        }
    }

    fun removeCallback(name: String) {
        Logger.debug("MPushHelper, delete callback tag = $name")
        callbacks.remove(name)
    }

    fun connect(context: Context) {
        if (service == null) {
            val intent = Intent(context.applicationContext, MPushService::class.java)
            Logger.info("connect : $serviceConnection")
            context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
        }
    }
}
