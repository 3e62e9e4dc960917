/*
 * Tracks whether the active network is Ethernet. Construction registers a connectivity receiver
 * and checks once, then each connectivity broadcast re-checks and updates hasEthernet. onDestroy
 * must be called to unregister the receiver from the context.
 */
package com.fenrorex.library.iflytek

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.fenrorex.universal.audio.NetworkUtils

open class BaseIflytek constructor(private val context: Context) {

    /**
     * Reflects the most recent check. It is false until the first check in init.
     */
    var hasEthernet = false

    private val mRecevier = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Any action other than CONNECTIVITY_ACTION is ignored.
            val action = intent?.action
            if (android.net.ConnectivityManager.CONNECTIVITY_ACTION == action) {
                checkNetwork()
            }
        }
    }

    init {
        registerReceiver()
        checkNetwork()
    }

    private fun checkNetwork() {
        val type = NetworkUtils.getNetworkType(context)
        hasEthernet = type == NetworkUtils.getTypeEthernet()
    }

    private fun registerReceiver() {
        val filter = IntentFilter()
        filter.addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION)
        context.registerReceiver(mRecevier, filter)
    }

    private fun unregisterReceiver() {
        // A second onDestroy would unregister a receiver that is no longer registered, so the
        // exception is caught and printed instead of thrown.
        try {
            context.unregisterReceiver(mRecevier)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun onDestroy() {
        unregisterReceiver()
    }
}
