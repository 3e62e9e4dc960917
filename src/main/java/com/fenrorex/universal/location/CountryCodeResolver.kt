/*
 * Resolves the device's country ISO code and caches it, refreshing after 300000 ms of uptime or
 * when forceRefresh is set. NetworkChangeListener sets forceRefresh on each reconnect once init
 * has registered it with NetworkMonitor. On a mobile network the SIM country is tried first, with
 * the remote location lookup as fallback; on other networks only the lookup runs. An AtomicBoolean
 * lets one caller query at a time, while the others get the cached value at once.
 */
package com.fenrorex.universal.location

import android.content.Context
import android.os.Build
import android.os.SystemClock
import android.support.annotation.RequiresApi
import android.telephony.SubscriptionInfo
import android.telephony.SubscriptionManager
import android.telephony.TelephonyManager
import android.text.TextUtils
import com.fenrorex.logger.Logger
import com.fenrorex.universal.app.ConfigHolder
import com.fenrorex.universal.audio.NetworkUtils
import com.fenrorex.universal.entity.http.BaseMsg
import com.fenrorex.universal.network.NetworkMonitor
import java.io.IOException
import java.util.concurrent.atomic.AtomicBoolean

object CountryCodeResolver {
    private val cacheTimeout = 300000
    internal var forceRefresh = true
    private var cache: String? = null
    private var lastRequestTime: Long = 0L
    private val requesting = AtomicBoolean(false)

    init {
        NetworkMonitor.registerListener(javaClass.name, NetworkChangeListener())
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP_MR1)
    fun getSubscriptionInfo(context: Context, slot: Int): SubscriptionInfo? {
        val manager = context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE) as SubscriptionManager
        try {
            // Takes the last active subscription in the given slot; null when there is no list, no
            // match, or the permission check fails.
            return manager.activeSubscriptionInfoList?.filter { it.simSlotIndex == slot }?.lastOrNull()
        } catch (e : SecurityException) {
            e.printStackTrace()
            return null
        }
    }

    fun getSimCountryIso(context: Context) : String? {
        return when (ConfigHolder.AppInfoHolder.getConfig()?.priority) {
            7 -> {
                // the SIM's country counts only when the location service answers
                val simCountryIso = getSubscriptionInfo(context, 0)?.countryIso
                val cuReq = requestCountryCode( "https://www.translate-service.example/webapi/")
                var simCC : String? = null

                // Any non-null result counts as an answer here, even the empty string from a
                // non-8000 reply; only an IOException gives null.
                if (cuReq == null) {
                    simCC = null
                } else {
                    simCC = simCountryIso
                }

                Logger.log("t2 get country iso : $simCC")
                return simCC
            }
            else -> {
                Logger.log("other device get country iso")
                val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                tm.simCountryIso
            }
        }
    }


    fun requestCountryCode(baseUrl: String) : String? {
        // Runs a blocking HTTP call on the calling thread. A reply code other than 8000, or a
        // missing body, gives an empty string; a network IOException gives null.
        val call = IService.Creator.newService(baseUrl).getLocation(BaseMsg())
        try {
            val response = call.execute().body()
            val locationCode = if (response?.code != 8000) "" else response?.body?.countryCode
            Logger.print("location : $locationCode")
            return locationCode
        } catch (e : IOException) {
            e.printStackTrace()
            return null
        }
    }

    fun getCachedCountryIso(): String? {
        return cache
    }

    fun resolveCountryIso(context: Context): String? {

        if (requesting.compareAndSet(false, true)) {
            try {
            // uptimeMillis stops during deep sleep, so the 300000 ms window counts only awake
            // time.
            if (forceRefresh || SystemClock.uptimeMillis() - lastRequestTime >= cacheTimeout) {
                val countryIso = if (NetworkUtils.getNetworkType(context) ==
                    NetworkUtils.getTypeMobile()) {
                    Logger.log("get country iso by sim")
                    getSimCountryIso(context).takeUnless { TextUtils.isEmpty(it) } ?:
                        requestCountryCode( "https://www.translate-service.example/webapi/")
                } else {
                    Logger.log("get country iso by network")
                    requestCountryCode( "https://www.translate-service.example/webapi/")
                }

                Logger.print("country iso : $countryIso")

                // The cache takes any differing result, even null or empty. Only a value of 2 to
                // 10 characters clears forceRefresh and starts the timer, so "" is cached yet the
                // next call queries again.
                if (countryIso != cache)  {
                    cache = countryIso
                    if ((countryIso?.length ?: 0) in 2..10) {
                        forceRefresh = false
                        lastRequestTime = SystemClock.uptimeMillis()
                    }
                }

            }
            } finally {
                requesting.set(false)
            }
        }
        // Callers that lose the compareAndSet race get the current cache, possibly null, without
        // waiting.
        return cache
    }
}
