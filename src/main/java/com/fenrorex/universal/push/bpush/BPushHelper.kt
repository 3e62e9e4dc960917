/*
 * Keeps the process-wide binding to BPushService and a map of named listeners. connect binds only
 * while no service is held. BPushServiceConnection fills service, notifies the listeners and wakes
 * threads waiting on lock.
 */
package com.fenrorex.universal.push.bpush

import android.content.Context
import android.content.Intent

import com.fenrorex.logger.Logger
import com.fenrorex.universal.push.IMPush

object BPushHelper {

    internal val lock = Object()
    internal var service: BPushService? = null
    internal val listeners = mutableMapOf<String, ConnectionListener>()

    /**
     * Registering with an existing name replaces the earlier listener. If the service is already
     * bound, onConnected is called at once.
     */
    fun addListener(name: String, callback: ConnectionListener) {
        listeners[name] = callback
        service?.let {
            callback.onConnected(it)
        }
    }

    fun removeListener(name: String) {
        listeners.remove(name)
    }

    private val connection = BPushServiceConnection()

    /**
     * BIND_AUTO_CREATE creates the service if it is not already running. The result arrives
     * asynchronously through connection.
     */
    fun connect(context: Context) {
        if (service == null) {
            val intent = Intent(context.applicationContext, BPushService::class.java)
            Logger.debug("connect : $connection")
            context.bindService(intent, connection, Context.BIND_AUTO_CREATE)
        }
    }

    interface ConnectionListener {
        fun onConnected(push: IMPush?)
        fun onDisconnected()
    }

}
