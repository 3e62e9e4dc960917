/*
 * Translates one string by posting a signed JSON request and blocking the calling thread until the
 * reply arrives. requestTranslation builds and sends the request, parseResponse maps the HTTP
 * status and JSON body to a Reply, and translate wraps that Reply in a TransResult. No state is
 * kept between calls, and retryCount and onDestroy do nothing.
 */
package com.fenrorex.library.cloud.translate

import android.content.Context
import com.fenrorex.device.ApiKeys
import com.fenrorex.library.cloud.GlossaryLoader
import com.fenrorex.library.cloud.entity.NMTRequestBody
import com.fenrorex.library.cloud.entity.NMTResponseBody
import com.fenrorex.logger.Logger
import com.fenrorex.universal.audio.FileHashUtils
import com.fenrorex.universal.config.ServerSettings
import com.fenrorex.universal.entity.http.BaseMsg
import com.fenrorex.universal.entity.http.BaseReply
import com.fenrorex.universal.entity.translate.Result
import com.fenrorex.universal.entity.translate.TransResult
import com.fenrorex.universal.gson.GsonHolder
import com.fenrorex.universal.network2.RetrofitProvider
import com.fenrorex.universal.translate.ITranslate
import com.google.gson.reflect.TypeToken
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

class CloudTranslate(context: Context) : ITranslate {

    override fun translate(sessionId: Int, query: String, sourceTid: Int, targetTid: Int): TransResult {
        //translate
        val (state, result) = requestTranslation(sourceTid, targetTid, query)
        // parseResponse fills the list only when state is 0, always with one element, so the array
        // is non-null exactly on success.
        val resultList = if (state == 0 && result != null && result.isNotEmpty()) result.toTypedArray() else null
        return TransResult(sessionId, "", "", state, "", resultList)
    }

    override fun retryCount(count: Int) {
        //do nothing
    }

    override fun onDestroy() {
    }

    private fun requestTranslation(sourceTid: Int, targetTid: Int, text: String): Reply {
        return try {
            val nmtRequestBody = NMTRequestBody()
            nmtRequestBody.appKey = ApiKeys.getDeviceAppKey()
            nmtRequestBody.salt = System.currentTimeMillis().toString()
            nmtRequestBody.content = text
            nmtRequestBody.sourceTid = sourceTid
            nmtRequestBody.targetTid = targetTid
            // Unlike the app key and salt alone, this signature also includes both language ids,
            // placed after the salt and before the secret key.
            nmtRequestBody.sign = FileHashUtils.sign(nmtRequestBody.appKey + text + nmtRequestBody.salt + nmtRequestBody.sourceTid + nmtRequestBody.targetTid + ApiKeys.getDeviceSecretKey())
            val baseMsg = BaseMsg(nmtRequestBody)
            val listJson = GsonHolder.getGson().toJson(baseMsg)
            val requestBody = RequestBody.create(MediaType.parse("application/json"), listJson)
            val request = Request.Builder()
                    .url(ServerSettings.url("https://translate-api.acme.example/apitranslat"))
                    .post(requestBody)
                    .build()
            val call = RetrofitProvider.createDefaultClient().newCall(request)
            // Synchronous; a thrown exception lands in the catch below.
            val response = call.execute()
            return parseResponse(text, response)
        } catch (e: Exception) {
            Logger.error(e, "translate", "exception")
            // Any exception while building, sending or parsing outside the inner try yields state
            // 1007 with no results.
            Reply(1007, null)
        }
    }

    private fun parseResponse(text: String, response: Response): Reply {
        var resultList: List<Result>? = null
        var state: Int
        // On a non-200 status, the state is the HTTP status, and the body is read only for the log
        // line.
        if (response.code() != 200) {
            state = response.code()
            Logger.debug("translate failure, reponse : ${response.code()}, ${response.body()?.string()} ")
        } else {
            val resultJson = response.body()?.string()
            if (resultJson != null && resultJson.isNotEmpty()) {
                try {
                    val gson = GsonHolder.getGson()
                    val glossary = GlossaryLoader
                    val replyCache = gson.fromJson<BaseReply<NMTResponseBody>>(resultJson, ReplyTypeToken().type)
                    // Only body code 8000 counts as success: state 0 and one Result pairing the
                    // source text with the translation, or "" if it is missing.
                    if (replyCache.code == 8000) {
                        state = 0
                        val translatedText = replyCache.body?.translatedText ?: ""
                        resultList = arrayListOf(Result(text, translatedText))
                    } else {
                        // Other server codes pass through unchanged; a null code becomes 59001, as
                        // does an empty body.
                        state = replyCache.code ?: 59001
                    }
                } catch (e: Exception) {
                    // Malformed JSON gives state 1002.
                    state = 1002
                    e.printStackTrace()
                }
            } else {
                state = 59001
            }
        }
        return Reply(state, resultList)
    }

    /**
     * state 0 means success, and any other value is an error code; result is null except on
     * success.
     */
    data class Reply(val state: Int, val result: List<Result>?)

    /**
     * The subclass keeps the generic type at runtime so Gson can build BaseReply with an
     * NMTResponseBody body.
     */
    class ReplyTypeToken : TypeToken<BaseReply<NMTResponseBody>>()
}
