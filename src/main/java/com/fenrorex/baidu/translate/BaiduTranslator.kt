/*
 * Translates text through an HTTP translation API signed with an app id and a secret key.
 * translate maps numeric language ids to codes from ConfigRepository, then translateWithRetry
 * calls requestTranslation, which builds signed parameters, sends them through BaiduHttpClient and
 * parses the JSON into a TransResult. Local failures map to error codes 58001 and 59000 to 59002,
 * and shouldRetry decides per code whether to repeat the request, sleeping first for some codes.
 * Calls block on both network and sleeps.
 */
package com.fenrorex.baidu.translate

import android.content.Context
import android.text.TextUtils
import com.fenrorex.device.ApiKeys
import com.fenrorex.logger.Logger
import com.fenrorex.universal.audio.ConfigRepository
import com.fenrorex.universal.audio.NetworkUtils
import com.fenrorex.universal.audio.SignGenerator
import com.fenrorex.universal.config.ServerSettings
import com.fenrorex.universal.entity.translate.TransResult
import com.fenrorex.universal.gson.GsonHolder
import com.fenrorex.universal.translate.ITranslate
import com.google.gson.Gson

class BaiduTranslator(private val context: Context) : ITranslate {

    private val gson: Gson = GsonHolder.getGson()
    private val apiUrl = ServerSettings.url("https://fanyi-api.baidu.com/api/trans/vip/translate")
    private val appId: String
    private val secretKey: String

    private val httpClient: BaiduHttpClient
    /**
     * Number of extra attempts allowed after a first failed request; 0 disables retries.
     */
    private var retryLimit = 0

    init {
        // Keys from the stored config for provider 3 take precedence, and ApiKeys supplies
        // fallback values when they are absent.
        var config = ConfigRepository.getKeyConfig(context, 3)
        appId = config?.translate?.appid ?: ApiKeys.getBaiduTranslateId()

        config = ConfigRepository.getKeyConfig(context, 3)
        secretKey = config?.translate?.key ?: ApiKeys.getBaiduTranslateKey()

        httpClient = BaiduHttpClient(apiUrl)
    }

    override fun onDestroy() {

    }

    override fun retryCount(count: Int) {
        retryLimit = count
    }

    /**
     * Returns null when provider 3 has no code for the id, which translate turns into error 58001.
     */
    private fun getLanguageCode(languageId: Int): String? {
        return ConfigRepository.loadTranslateIso(context, 3, languageId)?.language
    }


    override fun translate(session: Int, query: String, from: Int, to: Int): TransResult {
        val f = getLanguageCode(from)
        val t = getLanguageCode(to)
        val result: TransResult
        // If either code is missing, this fails fast with 58001 and makes no network call; the
        // session is stamped on every result either way.
        result = if (TextUtils.isEmpty(f) || TextUtils.isEmpty(t)) {
            TransResult(session, f ?: "", t ?: "", 58001)
        } else {
            translateWithRetry(query, f!!, t!!)
        }
        result.session = session
        return result
    }

    /**
     * With retryLimit 2, the first request runs; if its code is retriable, rc becomes 1 and the
     * loop sends up to two more requests, stopping early on a non-retriable code, so at most three
     * requests go out. shouldRetry runs again after each retry, sleeps included.
     */
    private fun translateWithRetry(text: String, f: String, t: String): TransResult {
        var result = requestTranslation(text, f, t)
        if (result.error_code != 0 && retryLimit > 0) {
            if (shouldRetry(result.error_code)) {
                val rc = retryLimit - 1
                if (rc < 0) {
                    return result
                }
                var retry = 0
                while (true) {
                    Logger.debug("retry translate, $text")
                    result = requestTranslation(text, f, t)
                    if (shouldRetry(result.error_code) && retry != rc) {
                        retry++
                        continue
                    }
                    break
                }
            }
        }
        return result
    }

    /**
     * The error stays 59002 if signing fails, becomes 59001 for a null or empty body or a null
     * parse, and becomes 59000 if parsing throws; after a successful parse, the server's own
     * error_code is kept.
     */
    private fun requestTranslation(text: String, f: String, t: String): TransResult {
        var error = 59002
        var result: TransResult? = null

        val parameters = buildParams(text, f, t)
        if (parameters != null) {
            val body = httpClient.request(parameters)
            try {
                if (!TextUtils.isEmpty(body)) {
                    result = gson.fromJson(body, TransResult::class.java)
                    error = 0
                }
                if (result == null) {
                    error = 59001
                }
            } catch (e: Exception) {
                error = 59000
                e.printStackTrace()
            }

        }
        if (result == null) {
            result = TransResult()
            result.error_code = error
        }

        // Code 52000 is rewritten to 0 so that callers and translateWithRetry treat it as success.
        if (result.error_code == 52000) {
            result.error_code = 0
        }
        return result
    }

    private fun buildParams(text: String, f: String, t: String): Map<String, String>? {
        val params = HashMap<String, String>()
        params["q"] = text
        params["from"] = f
        params["to"] = t
        params["appid"] = appId

        // The current time in milliseconds serves as the salt, so the signature changes from one
        // millisecond to the next.
        val salt = System.currentTimeMillis().toString()
        params["salt"] = salt

        // 签名
        val src = appId + text + salt + secretKey
        val sign = SignGenerator.digest(src) ?: return null
        params["sign"] = sign
        return params
    }

    /**
     * 52001 is retried only while the device reports a network connection; 54003 and 54005 sleep
     * 10 ms and 3 s on the calling thread before allowing a retry; unlisted codes, including 0,
     * are never retried.
     */
    private fun shouldRetry(errorCode: Int): Boolean {
        var result = false

        when (errorCode) {
            52001 -> result = isNetworkConnected
            52002 -> result = true
            54003 -> {
                sleep(10)
                result = true
            }
            54005 -> {
                sleep(3000)
                result = true
            }
            59000, 59001 -> result = true
        }

        return result
    }

    private val isNetworkConnected: Boolean
        get() = NetworkUtils.isNetworkConnected(context)

    /**
     * An interrupted sleep is logged, and the caller carries on as if the sleep had finished.
     */
    private fun sleep(mills: Long) {
        try {
            Thread.sleep(mills)
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }

    }
}
