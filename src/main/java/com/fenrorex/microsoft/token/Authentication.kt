/*
 * Keeps one process-wide cached access token, fetched by an empty POST carrying the subscription
 * key and treated as valid for five minutes of uptime. Callers use getToken to fetch on the
 * calling thread or getTokenAsync to start a background coroutine and get back whatever is cached
 * now. Both paths reach fetchToken, where an atomic flag lets one request run at a time. Turning
 * the screen on and a network reconnect (after a 500 ms delay) also start a background refresh
 * when the token is missing or expired.
 */
package com.fenrorex.microsoft.token

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.TextUtils
import com.fenrorex.microsoft.SpeechEndpoints
import com.fenrorex.microsoft.log.EngineLogger
import com.fenrorex.universal.network.NetworkMonitor
import com.fenrorex.universal.network2.RetrofitProvider
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.Request
import okhttp3.RequestBody

class Authentication private constructor(context: Context) {

    companion object {
        @Volatile
        private var instance: Authentication? = null
        /**
         * Double-checked locking: the context passed by the first caller is the one kept, and
         * later contexts are ignored.
         */
        fun getInstance(context: Context): Authentication {
            if (instance == null) {
                synchronized(Authentication::class) {
                    if (instance == null) {
                        instance = Authentication(context)
                    }
                }
            }
            return instance!!
        }
    }

    /**
     * Held weakly, so once the context is gone fetches only log and return the cached token.
     */
    private val contextRef = WeakReference(context)

    private val fetching = AtomicBoolean(false)

    @Volatile
    private var token: String? = null

    @Volatile
    private var expiryTime: Long = 0

    private val handler = Handler(Looper.getMainLooper())

    // 亮屏时重新获取Token
    private val mReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (Intent.ACTION_SCREEN_ON == intent.action) {
                getTokenAsync()
            }

        }
    }

    init {
        // 注册屏幕亮屏 广播
        registerScreenReceiver()

        NetworkMonitor.registerListener(Authentication::class.java.name, object : NetworkMonitor.NetworkListener{
            override fun onNetworkTransform(connected: Boolean, networkType: Int) {
                if(connected){
                    handler.postDelayed(Runnable {
                        getTokenAsync()
                    }, 500)
                }
            }
        })
    }

    private fun registerScreenReceiver() {
        contextRef.get()?.registerReceiver(mReceiver, IntentFilter(Intent.ACTION_SCREEN_ON))
    }

    @JvmOverloads
    fun getTokenAsync(force: Boolean = false): String? {
        if (force || isTokenExpired()) {
            asynchGetToken()
        }
        return token
    }

    @JvmOverloads
    fun getToken(force: Boolean = false): String? {
        if (force || isTokenExpired()) {
            fetchToken()
        }
        return token
    }

    fun isTokenValid(): Boolean = !isTokenExpired()

    /**
     * Uptime does not advance during deep sleep, so more than five minutes of real time can pass
     * before the token counts as expired.
     */
    private fun isTokenExpired() = TextUtils.isEmpty(token) || (SystemClock.uptimeMillis() > expiryTime)

    // 请求token
    private fun requestToken(url: String, subscriptionKey: String): String? {
        // Stays null on a non-200 status or any exception, so callers see failure only as a
        // missing result; on success the whole body is the token.
        var result: String? = null
        try {
            val builder = Request.Builder()
            builder.url(url)
            val body = RequestBody.create(null, "")
            builder.post(body)
            builder.addHeader("Content-Length", "0")
            builder.addHeader("Ocp-Apim-Subscription-Key", subscriptionKey)
            builder.addHeader("Content-type", "application/x-www-form-urlencoded")

            val response = RetrofitProvider.createDefaultClient().newCall(builder.build())
                .execute()
            if (response.code() != 200) {
                EngineLogger.logDebug("token", "get token error, code = ${response.code()}, message : ${response.message()}")
                response.close()
            } else {
                response.body()?.let {
                    result = it.string()
                }
            }
        } catch (e: Exception) {
            EngineLogger.logException(e, "token", "get token exception")
        }
        return result
    }

    // 异步获取token
    private fun asynchGetToken() {
        GlobalScope.launch {
            fetchToken()
        }
    }

    // 同步获取token
    private fun fetchToken(): String? {
        // Only the caller that flips the flag from false to true makes a request; concurrent
        // callers fall through and return the existing token.
        if (fetching.compareAndSet(false, true)) {
            val now = SystemClock.uptimeMillis()
            contextRef.get()?.let {
                val response = requestToken(SpeechEndpoints.getTokenEndpoint(it), SpeechEndpoints.getSpeechKey(it))
                if (response != null && response.isNotEmpty()) {
                    token = response
                    // token 有效期设为5分钟
                    val tokenExpiredTime = 5 * 60 * 1000L
                    // Expiry is counted from when the response arrives, not from the start time
                    // now.
                    expiryTime = SystemClock.uptimeMillis() + tokenExpiredTime
                } else {
                    EngineLogger.logDebug("token", "token")
                }
            } ?: EngineLogger.logDebug("token", "get token context is null")
            fetching.set(false)
            EngineLogger.logWarning("get token time: ${SystemClock.uptimeMillis() - now}")
        }
        return token
    }
}
