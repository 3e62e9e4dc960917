/*
 * Tracks connectivity from system broadcasts and tells registered listeners when the connection
 * state or network type changes. register installs the receiver once and seeds connected and
 * networkType, and the receiver then updates both on each broadcast. The private state field
 * remembers the last reported connected or disconnected state, so repeated broadcasts of the same
 * state do not notify listeners again. Each reported change also rebuilds the details text on a
 * background coroutine and logs it.
 */
package com.fenrorex.universal.network

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.NetworkInfo
import com.fenrorex.logger.Logger
import com.fenrorex.universal.audio.NetworkUtils
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

object NetworkMonitor {

    interface NetworkListener {
        fun onNetworkTransform(state: Boolean, type: Int)
    }

    /**
     * Last reported state. It starts as UNKNOWN, so the first broadcast of either kind always
     * notifies listeners.
     */
    private var state: NetworkInfo.State = NetworkInfo.State.UNKNOWN
    var details : String? = null
        private set

    // Queries the known network types once before the default type is read.
    init {
        NetworkUtils.getTypeWifi()
        NetworkUtils.getTypeMobile()
        NetworkUtils.getTypeEthernet()
    }

    val defaultType = NetworkUtils.getTypeUnknown()
    var networkType = defaultType
    var connected = false
    private val listeners = ConcurrentHashMap<String, NetworkListener>()
    private val registered = AtomicBoolean(false)

    private fun describe() : String {
        val ret : StringBuilder = StringBuilder("network ${if (connected) " connected" else " disconnected"}; ")
        if (connected) {
            val ip = NetworkUtils.fetchIpInfo()
            when (networkType)  {
                NetworkUtils.getTypeWifi() -> ret.append("Type : WiFi, ")
                NetworkUtils.getTypeMobile() -> ret.append("Type : Mobile, ")
                NetworkUtils.getTypeEthernet() -> ret.append("Type : Ethernet, ")
                else -> ret.append("Type : Unknown, ")
            }
            ret.append("Details : $ip")
        }
        return ret.toString()
    }

    private fun refreshDescribe() {
        // describe may fetch IP information, so it runs off the caller's thread, and details keeps
        // its previous value until the coroutine finishes.
        GlobalScope.launch {
            details = describe()
            Logger.log(details ?: " ")
        }
    }

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                "android.net.conn.CONNECTIVITY_CHANGE", "android.net.conn.INET_CONDITION_ACTION" -> {
                    connected = NetworkUtils.isNetworkConnected(context!!)
                    if (connected) {
                        val wt = NetworkUtils.getNetworkType(context)
                        // Listeners fire on a move to connected, or on a change of type while
                        // connected, such as WiFi to Mobile.
                        if (state != NetworkInfo.State.CONNECTED || networkType != wt) {
                            state = NetworkInfo.State.CONNECTED
                            networkType = wt
                            refreshDescribe()
                            listeners.onEach { it.value.onNetworkTransform(connected, networkType) }
                        }
                        networkType = wt
                    } else {
                        if (state != NetworkInfo.State.DISCONNECTED) {
                            state = NetworkInfo.State.DISCONNECTED
                            refreshDescribe()
                            // A disconnect reports the default type, not the last known one.
                            listeners.onEach { it.value.onNetworkTransform(connected, defaultType) }
                        }
                        networkType = defaultType
                    }
                }
            }
        }

    }

    /**
     * Keyed by tag, so registering again with the same tag replaces the earlier listener.
     */
    fun registerListener(tag: String, callback: NetworkListener) {
        listeners[tag] = callback
    }

    fun register(context: Context) {
        // The receiver is registered only on the first call, and later calls just refresh the
        // fields below.
        if (registered.compareAndSet(false, true)) {
            context.registerReceiver(receiver, IntentFilter("android.net.conn.CONNECTIVITY_CHANGE").apply {
                addAction("android.net.conn.INET_CONDITION_ACTION")
            })
        }
        // state is left as it was here, so a later broadcast can still notify listeners even when
        // nothing changed.
        connected = NetworkUtils.isNetworkConnected(context)
        networkType = NetworkUtils.getNetworkType(context)
    }
}
