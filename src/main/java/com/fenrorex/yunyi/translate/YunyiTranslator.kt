/*
 * Translates one text query through a remote service and wraps the outcome in a TransResult.
 * Language ids are turned into codes through ConfigRepository, and the codes are joined into a key
 * for TokenManager. The token, the codes and the sanitized text are then posted as a form, and the
 * response body becomes the single result. The result code gives the outcome: 0 on success, 59000
 * when the body contains "[ERR]", 52003 when there is no token or the request throws, and 59001
 * otherwise.
 */
package com.fenrorex.yunyi.translate

import android.content.Context
import android.text.TextUtils
import com.fenrorex.logger.Logger
import com.fenrorex.universal.audio.ConfigRepository
import com.fenrorex.universal.config.ServerSettings
import com.fenrorex.universal.entity.iso.LanguageISO
import com.fenrorex.universal.entity.translate.Result
import com.fenrorex.universal.entity.translate.TransResult
import com.fenrorex.universal.network2.RetrofitProvider
import com.fenrorex.universal.translate.ITranslate
import okhttp3.FormBody
import okhttp3.Request
import java.net.URLDecoder

class YunyiTranslator(private val context: Context) : ITranslate {

    /**
     * Creating it starts the token prefetch thread, so each translator instance begins fetching
     * tokens as soon as it is built.
     */
    private val tokenManager = TokenManager()

    override fun translate(session: Int, query: String, fromId: Int,
                           toId: Int): TransResult {
        var code = 59001
        val from = getLanguage(fromId)?.language
        val to = getLanguage(toId)?.language

        // 翻译结果列表
        var resultArray: Array<Result>? = null
        // Runs once; the loop exists only so that break can jump straight to building the result.
        do {
            // True when either code is null or empty, which leaves code at 59001 and resultArray
            // null.
            if (from?.isEmpty() != false || to?.isEmpty() != false) {
                break
            }

            // Must match TokenManager's keys; for example "en" and "vi" give "en_vi". A pair with
            // no token ends with code 52003.
            val key = from + "_" + to
            val token = tokenManager.getToken(key)
            if (token == null) {
                code = 52003
                Logger.d("translate engine : 14, token is null")
            } else {
                val type = "text"
                val client = RetrofitProvider.createDefaultClient()
                val body: FormBody = FormBody.Builder()
                        .add("type", type)
                        .add("srclang", from)
                        .add("tgtlang", to)
                        .add("src", URLDecoder.decode(sanitizeQuery(query), "UTF-8"))
                        .add("accesstoken", token.token)
                        .build()

                val request = Request.Builder()
                        .url(ServerSettings.url("https://xm-nmt-1.cloudtrans.org:2201/api/v3.0/translate"))
                        .post(body)
                        .build()

                val call = client.newCall(request)
                try {
                    val response = call.execute()
                    val statusCode = response.code()
                    if (statusCode != 200) {
                        Logger.d("translate 14, failure $statusCode")
                        response.close()
                    } else {
                        var data: String? = null
                        kotlin.run {
                            data = response.body()?.string()
                        }

                        if (TextUtils.isEmpty(data)) {
                            Logger.info("translate 14, result is null")
                        } else {
                            //[ERR] some error
                            if (data?.contains("[ERR]") ?: false) {
                                code = 59000
                            } else {
                                code = 0
                                // 写入到翻译数组
                                resultArray = arrayOf(Result(query, data!!))
                            }
                        }
                    }
                } catch (e: Exception) {
                    code = 52003
                }

            }
            break
        } while (true)

        return TransResult(session, from ?: "", to ?: "", code, "",
                resultArray)
    }

    /**
     * Escapes each % that is not followed by two hex digits, and every +, so the later
     * URLDecoder.decode keeps them literal instead of failing on a bad escape or turning + into a
     * space. Example: "50% + 1" becomes "50%25 %2B 1", which decodes back to "50% + 1".
     */
    private fun sanitizeQuery(query: String): String {
        if (!TextUtils.isEmpty(query)) {
            val res = query
                    .replace("%(?![0-9a-fA-F]{2})".toRegex(), "%25")
                    .replace("\\+".toRegex(), "%2B")
            Logger.info("yunyiTranslate replaceSpecial :${res}")
            return res
        }
        return query
    }

    override fun retryCount(count: Int) {

    }

    override fun onDestroy() {
    }

    private fun getLanguage(languageId: Int): LanguageISO? {
        // A null here makes translate return 59001 with an empty language code.
        return ConfigRepository.loadTranslateIso(context, 14, languageId)
    }
}
