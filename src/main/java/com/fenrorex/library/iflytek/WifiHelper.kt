/*
 * Reads and switches Wi-Fi through the system WifiManager, fetched from the application context on
 * every call. enableWifiBlocking requests Wi-Fi on, then polls until it is fully enabled or the
 * retry budget runs out, and returns the state it finds at the end.
 */
package com.fenrorex.library.iflytek

import android.content.Context
import android.net.wifi.WifiManager
import com.fenrorex.logger.Logger
import java.util.concurrent.atomic.AtomicBoolean

object WifiHelper{
    private val sWifiSynced = AtomicBoolean(false)

    private fun getWifiManager(context: Context): WifiManager {
        return context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
    }

    fun isWifiEnabled(context: Context): Boolean {
        val wifiManager = getWifiManager(context)
        // Only WIFI_STATE_ENABLED counts, so a radio that is still enabling reports false.
        val isEnabled = wifiManager.wifiState == WifiManager.WIFI_STATE_ENABLED
        return isEnabled
    }

    fun enableWifi(context: Context) {
        val wifiManager = getWifiManager(context)
        wifiManager.isWifiEnabled = true
    }

    fun disableWifi(context: Context) {
        val wifiManager = getWifiManager(context)
        wifiManager.isWifiEnabled = false
    }

    fun enableWifiBlocking(context: Context): Boolean {
        enableWifi(context)
        // 200 polls at 10 ms each give a wait of about 2 seconds before giving up.
        var timeoutCount = 200
        while (!isWifiEnabled(context)) {
            if (timeoutCount <= 0) {
                break
            }
            try {
                Thread.sleep(10)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            timeoutCount--
        }
        Logger.info("wifi state ${isWifiEnabled(context)}")
        // The state is read again after the loop, so a timeout returns false unless Wi-Fi turned
        // on in the meantime.
        return isWifiEnabled(context)
    }
}
