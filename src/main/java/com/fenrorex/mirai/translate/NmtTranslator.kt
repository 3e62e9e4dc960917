/*
 * Translates one text per call with a blocking JSON POST through OkHttp. translate maps both
 * language ids to codes, requestTranslation builds and sends the request, parseResponse turns the
 * HTTP reply into a Reply, and translate wraps that in a TransResult. sourceId and targetId are
 * stored on each call only so that reportError can name the pair.
 */
package com.fenrorex.mirai.translate

import android.content.Context

import com.fenrorex.mirai.MiraiConfig
import com.fenrorex.mirai.entity.NMTRequestBody
import com.fenrorex.mirai.entity.NMTResponeBody
import com.fenrorex.mirai.logging.EngineLogger
import com.fenrorex.universal.audio.ConfigRepository
import com.fenrorex.universal.entity.logger.ExceptionBody
import com.fenrorex.universal.entity.translate.Result
import com.fenrorex.universal.entity.translate.TransResult
import com.fenrorex.universal.gson.GsonHolder
import com.fenrorex.universal.logger.ExceptionManage
import com.fenrorex.universal.network2.RetrofitProvider
import com.fenrorex.universal.translate.ITranslate

import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

class NmtTranslator(private val context: Context) : ITranslate {

    private val separator = " "
    private var sourceId : Int = -1
    private var targetId : Int = -1

    /**
     * errorCode is the Reply state, so it is 0 only on success; results are set only when that
     * success carries at least one entry. Unsupported ids give 58001, and the missing codes become
     * empty strings in the result.
     */
    override fun translate(session: Int, query: String, fromId: Int, toId: Int): TransResult {

        // Stays 0 only when the reply reports success.
        var errorCode = 0;
        var results : Array<Result>? = null
        this.sourceId = fromId;
        this.targetId = toId;

        val from = languageCode(fromId)
        val to = languageCode(toId)
        if (from != null && to != null) {
            val reply = requestTranslation(from, to, query)
            errorCode = reply.state
            if (reply.state == 0 && reply.result != null && reply.result.isNotEmpty()) {
                results = reply.result.toTypedArray()
            }
        } else {
            errorCode = 58001
            EngineLogger.logVerbose("translate", "no support language")
            reportError("no support language")
        }

        return TransResult(session, from?:"", to?:"", errorCode, "", results)
    }

    override fun retryCount(count: Int) {
    }

    override fun onDestroy() {
    }

    private fun replaceNewlines(text: String): String {
        return text.replace("\n", separator, false)
    }

    /**
     * Newlines become spaces only in the request, while parseResponse pairs the result with the
     * original text. Any exception while building or sending the request becomes Reply(1007,
     * null).
     */
    private fun requestTranslation(srcLang: String, dstLang: String, text: String): Reply {
        try {
            val url = MiraiConfig.getTranslateUrl() +
                    "?langFrom=" + srcLang +
                    "&langTo=" + dstLang +
                    "&profile=default" +
                    "&subscription-key=" + MiraiConfig.getApiKey()
            val req=NMTRequestBody()
            req.source=replaceNewlines(text)
            req.appId=context.packageName
            req.dids=ArrayList<String>()
            req.tmids=ArrayList<String>()
            val messgae = GsonHolder.getGson().toJson(req)

            val body = RequestBody.create(MediaType.parse("application/json"), messgae)
            val builder = Request.Builder()
            builder.url(url)
            builder.post(body)
            builder.addHeader("Content-type", "application/json; charset=UTF-8")
            builder.addHeader("Content-Length", messgae.length.toString())
            val request=builder.build()
            var client= RetrofitProvider.createDefaultClient()
            // execute() blocks the calling thread until the reply arrives.
            val response = client.newCall(request).execute()

            return parseResponse(text, response)
        } catch (e: Exception) {
            EngineLogger.logException(e, "translate", "exception " + e.message)
            reportError("exception : " + e.message)
            return Reply(1007, null)
        }

    }

    /**
     * A non-200 status becomes the state itself; a 200 reply with an empty body keeps 59001. A
     * body can be read only once, so each branch reads it exactly once.
     */
    private fun parseResponse(srcText: String, response: Response): Reply {
        var state = 59001
        var results : MutableList<Result>? = null

        if (response.code() != 200) {
            state = response.code()
            EngineLogger.logCommonWarning("translate failure, reponse : "
                    + response.code() + ", " + response.body()?.string() + " ")
            reportError("response failure, code : " + state)
        } else {
            //get response
            val body = response.body()?.string()
            if(body!=null&& body.length>0){
                val responBody = GsonHolder.getGson().fromJson(body, NMTResponeBody::class.java)
                // Parsing a 200 body that is not valid JSON throws, and requestTranslation turns
                // that into 1007.
                val text = responBody.response.translation
                results = ArrayList<Result>()
                results.add(Result(srcText, text))
                state = 0
            }
        }
        return Reply(state, results)
    }

    /**
     * Returns null when no ISO mapping exists for provider 15, which makes translate answer 58001.
     */
    private fun languageCode(langId: Int): String? {
        val iso = ConfigRepository.translateIso(15, langId)
        return iso?.language
    }

    private fun reportError(desc: String) {
        val exceptionBody = ExceptionBody()
        exceptionBody.modules = 3
        exceptionBody.detail = "Provider " + 15 + ", source id : " +sourceId+ ", target id : "+targetId +
                " " + desc
        ExceptionManage.putException(exceptionBody)
    }


    /**
     * A state of 0 means success; any other state is an HTTP status or an internal error code.
     */
    data class Reply(val state: Int, val result: List<Result>?)
}
