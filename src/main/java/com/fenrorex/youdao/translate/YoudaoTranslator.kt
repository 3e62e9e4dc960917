/*
 * Translates text through Youdao and always returns a TransResult with a numeric status instead of
 * throwing for HTTP, parse or IO failures. translate maps engine numbers to language codes with
 * languageOf, builds signed form fields in buildParams, runs the Retrofit call synchronously and
 * converts the translation list with toResults.
 */
package com.fenrorex.youdao.translate

import android.content.Context
import android.text.TextUtils
import com.fenrorex.device.ApiKeys
import com.fenrorex.logger.Logger
import com.fenrorex.universal.audio.ConfigRepository
import com.fenrorex.universal.audio.SignGenerator
import com.fenrorex.universal.entity.translate.Result
import com.fenrorex.universal.entity.translate.TransResult
import com.fenrorex.universal.translate.ITranslate
import java.io.IOException

/**
 * Youdao engine
 */
class YoudaoTranslator(private val context: Context) : ITranslate {
    /**
     * Built once per translator and reused for every translate call.
     */
    private val service: IService = IService.Creator.newService()
    override fun onDestroy() {}

    override fun translate(index: Int, query: String, from: Int, to: Int): TransResult {
        val src = languageOf(from)
        val dest = languageOf(to)
        val transResult: TransResult

        // Without a mapping for either side, no request is made and the status is 58001; a null
        // code is replaced by the engine number, so from 3 gives "3".
        if (TextUtils.isEmpty(src) || TextUtils.isEmpty(dest)) {
            transResult = TransResult(index, src ?: "$from", dest
                    ?: "$to", 58001, "", null)
        } else {
            var results:Array<Result>? = null
            val params = buildParams(query, src!!, dest!!)
            val call = service.translate(params)
            var status: Int
            try {
                // execute blocks the caller until a response arrives or an IOException is thrown.
                val response = call.execute()
                val code = response.code()
                when (code) {
                    200 -> {
                        val result = response.body()
                        if (result != null) {
                            try {
                                // errorCode is a string; results are filled only when it parses to
                                // 0, and any other number becomes the status.
                                status = result.errorCode.toInt()
                                Logger.info("engine 5 translate state : $status")
                                if (status == 0) {
                                    results = toResults(result.translation)
                                }
                            } catch (e: NumberFormatException) {
                                // A non-numeric errorCode becomes status 1005 with null results.
                                status = 1005
                                e.printStackTrace()
                            }
                        } else {
                            // A 200 reply with no body becomes status 59001.
                            status = 59001
                        }
                    }
                    else -> {
                        Logger.d("engine : 5, translate failure : $code")
                        // Other HTTP codes become the status itself, so 500 gives status 500.
                        status = code
                    }
                }
            }catch (e: IOException){
                e.printStackTrace()
                // A network failure gives status 1007, and results stay null.
                status = 1007
            }
            transResult = TransResult(index, src, dest, status, "", results)
        }
        return transResult
    }

    override fun retryCount(count: Int) {}

    private fun buildParams(query: String, from: String, to: String): Map<String, String> {
        // The same millisecond value must go into both the signature and the salt field.
        val salt = "${System.currentTimeMillis()}"
        // Configured keys win; the built-in ones are the fallback
        val key = ConfigRepository.getKeyConfig(context, 5)?.translate?.key ?: ApiKeys.getYDTranslateAppKey()
        val secret = ConfigRepository.getKeyConfig(context, 5)?.translate?.secret ?: ApiKeys.getYDTranslateAppSecret()
        // The hash input is key, query, salt and secret joined in that order; a null signature is
        // sent as an empty string.
        val signature = SignGenerator.generator(key + query + salt + secret)
        val param = HashMap<String, String>()
        param["q"] = query
        param["from"] = from
        param["to"] = to
        param["sign"] = signature ?: ""
        param["salt"] = salt
        param["appKey"] = key
        return param
    }

    private fun toResults(list: List<String>?): Array<Result> {
        val results = ArrayList<Result>()
        // A null or empty list gives an empty array, not null.
        if ((list?.size ?: 0) > 0 && list != null) {
            for (str in list) {
                results.add(Result("", str))
            }
        }
        return results.toTypedArray()
    }

    /**
     * Returns null when ConfigRepository has no ISO entry for this engine number.
     */
    private fun languageOf(engine: Int): String? {
        val iso = ConfigRepository.loadTranslateIso(context, 5, engine)
        return iso?.language
    }
}
