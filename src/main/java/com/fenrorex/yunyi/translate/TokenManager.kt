/*
 * Caches access tokens per language-pair key and fetches them over HTTP when they are missing,
 * empty or expired. Building an instance starts a background thread that fills the cache for four
 * pairs. After that, getToken checks the cache and, when needed, calls fetchToken on the caller's
 * own thread before reading the cache again. fetchToken maps the key to credentials, posts them,
 * parses the reply and stores a Token whose expiry is measured on the elapsed-realtime clock. The
 * map is concurrent because the prefetch thread and callers can write to it at the same time.
 */
package com.fenrorex.yunyi.translate

import android.os.SystemClock
import com.fenrorex.logger.Logger
import com.fenrorex.universal.config.ServerSettings
import com.fenrorex.universal.gson.GsonHolder
import com.fenrorex.universal.network2.RetrofitProvider
import com.fenrorex.yunyi.translate.entity.Token
import com.fenrorex.yunyi.translate.entity.TokenReply
import okhttp3.FormBody
import okhttp3.Request
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

class TokenManager {

    /**
     * token cache.
     */
    private val tokenCache: MutableMap<String, Token> = ConcurrentHashMap()
    /**
     * is fetching token.
     */
    private val fetching = AtomicBoolean(false)

    init {
        prefetchTokens()
    }

    /**
     * get token by key.
     */
    fun getToken(key: String): Token? {
        val token = tokenCache[key]
        // A fetch happens when there is no entry, the token string is empty or the expiry has
        // passed. For example, an entry expiring at 1,000,000 ms is fetched again once
        // elapsedRealtime reaches 1,000,001.
        val needFetch = token?.let {
            it.token.isEmpty() || it.expirationTime < SystemClock.elapsedRealtime()
        } ?: true
        if (needFetch) {
            fetchToken(key)
        }
        // Read again rather than returning token, so a fresh entry is returned after a successful
        // fetch; this is null when no fetch has ever succeeded for the key.
        return tokenCache[key]
    }

    /**
     * prefetch tokens on a background thread.
     */
    private fun prefetchTokens() {
        //fetch tokens.
        Thread(Runnable {
            // compareAndSet lets only one batch run at a time on this instance.
            if (fetching.compareAndSet(false, true)) {
                fetchToken("zh-cn_vi")
                fetchToken("vi_zh-cn")
                fetchToken("en_vi")
                fetchToken("vi_en")
                fetching.set(false)
            }
        }).start()
    }

    /**
     * fetch token from server.
     *
     */
    private fun fetchToken(key: String): Boolean {
        val appId: String?
        val appSecret: String?
        when (key) {
            "zh-cn_vi" -> {
                appId = "YOUR_ZH_CN_VI_APP_ID"
                appSecret = "YOUR_ZH_CN_VI_APP_SECRET"
            }
            "vi_zh-cn" -> {
                appId = "YOUR_VI_ZH_CN_APP_ID"
                appSecret = "YOUR_VI_ZH_CN_APP_SECRET"
            }
            "zh-cn_en" -> {
                appId = "YOUR_ZH_CN_EN_APP_ID"
                appSecret = "YOUR_ZH_CN_EN_APP_SECRET"
            }
            "en_zh-cn" -> {
                appId = "YOUR_EN_ZH_CN_APP_ID"
                appSecret = "YOUR_EN_ZH_CN_APP_SECRET"
            }
            "en_vi" -> {
                appId = "YOUR_EN_VI_APP_ID"
                appSecret = "YOUR_EN_VI_APP_SECRET"
            }
            "vi_en" -> {
                appId = "YOUR_VI_EN_APP_ID"
                appSecret = "YOUR_VI_EN_APP_SECRET"
            }
            else -> {
                appId = null
                appSecret = null
            }
        }
        if (appId == null || appId.isEmpty() || appSecret == null || appSecret.isEmpty()) {
            return false
        }

        val tokenStr: String?
        try {
            val client = RetrofitProvider.createDefaultClient()
            val body: FormBody = FormBody.Builder().add("action", "getAccessTokenByApp").add("appid", appId).add("appsecret", appSecret).build()
            val request = Request.Builder().url(ServerSettings.url("https://xm-nmt-1.cloudtrans.org:2201/api/v3.0/auth"))
                    .post(body).build()
            val call = client.newCall(request)
            // execute() blocks the calling thread until the server answers or the call fails.
            val response = call.execute()

            val code = response.code()
            if (code != 200) {
                Logger.d("translate engine : 14, get token failure : $code")
                response.close()
                return false
            }

            // The return inside run leaves fetchToken itself, not just the block.
            tokenStr = response.body()?.string() ?: run {
                Logger.d("translate engine : 14, get token failure, body is null")
                return false
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }

        try {
            val result = GsonHolder.getGson().fromJson(tokenStr, TokenReply::class.java)
            val tokenArray = result.accessToken
            // A null array gives a null size, which is outside the range, so a missing field is
            // rejected as well as an array with fewer than two entries.
            if (tokenArray?.size !in 2..Int.MAX_VALUE) {
                Logger.d("translate engine : 14, get token failure ${result.errorMsg}")
                return false
            }
            try {
                // Element 0 is the token and element 1 is its lifetime in seconds; a non-numeric
                // lifetime throws NumberFormatException, which the catch below handles.
                var validTime = tokenArray[1].toLong()
                //去掉30分钟
                if (validTime > 1800) {
                    validTime -= 1800
                }
                //ms
                validTime *= 1000
                // elapsedRealtime keeps counting through deep sleep and ignores wall-clock
                // changes, so this expiry stays comparable with the check in getToken.
                tokenCache[key] = Token(key = key, token = tokenArray[0],
                                        expirationTime = SystemClock.elapsedRealtime() + validTime)
            } catch (e: Exception) {
                e.printStackTrace()
                Logger.d("translate engine : 14, get token exception, invalid time : ${tokenArray[1]}")
                return false
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.d("translate engine : 14, json parse exception")
            return false
        }

        return true
    }
}
