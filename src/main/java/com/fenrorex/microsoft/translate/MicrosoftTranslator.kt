/*
 * Translates newline-separated text through the Microsoft Translator REST endpoint and returns the
 * outcome as a TransResult. translate maps the integer language codes to tags through
 * ConfigRepository. requestTranslation then posts a JSON body with the subscription key, and
 * parseResponse turns the HTTP status and body into a Reply. Failures do not throw: each failure
 * path yields its own numeric state and is logged. Apart from the context, the class keeps no
 * state between calls.
 */
package com.fenrorex.microsoft.translate

import android.content.Context
import com.fenrorex.device.ApiKeys
import com.fenrorex.microsoft.entity.RequestBody
import com.fenrorex.microsoft.entity.ResponeBody
import com.fenrorex.microsoft.log.EngineLogger
import com.fenrorex.universal.audio.ConfigRepository
import com.fenrorex.universal.config.ServerSettings
import com.fenrorex.universal.entity.translate.Result
import com.fenrorex.universal.entity.translate.TransResult
import com.fenrorex.universal.gson.GsonFactory
import com.fenrorex.universal.network2.RetrofitProvider
import com.fenrorex.universal.translate.ITranslate
import com.google.gson.reflect.TypeToken
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.Response

class MicrosoftTranslator(private val context: Context): ITranslate {

    /**
     * Gives Gson the generic list type it needs to parse the JSON array reply.
     */
    class ResponseListToken : TypeToken<List<ResponeBody?>?>()
    /**
     * Pairs a status code with the parsed results; state 0 is set only when the result list is
     * non-empty.
     */
    data class Reply(val state: Int, val result: List<Result>?)


    /**
     * The retry count is ignored, so each translate call makes exactly one request.
     */
    override fun retryCount(count: Int) = Unit


    override fun onDestroy(){}

    override fun translate(now: Int, query: String, from: Int, to: Int): TransResult {
        val f = toLanguageCode(from)
        val t = toLanguageCode(to)
        var state: Int
        val r = if (f != null && t != null) {
            // Results are only handed on for a successful, non-empty reply
            requestTranslation(f, t, query).also { state = it.state }
                    .takeIf { it.state == 0 }?.result?.takeIf { it.isNotEmpty() }?.toTypedArray()
        } else {
            // Reached when either language has no configured tag, so no request is sent.
            state = 58001
            EngineLogger.logInfo("translate", "no support language")
            null
        }
        // A missing language tag becomes an empty string, and the result array is null for any
        // nonzero state.
        return TransResult(now, f ?: "", t ?: "", state, "",  r)
    }

    private fun requestTranslation(from: String, to: String, queries: String): Reply = try {
        // The source and target tags go into the query string, and the whole URL is passed through
        // ServerSettings.url before use.
        val url = ServerSettings.url("https://api.cognitive.microsofttranslator.com/translate?api-version=3.0&from=$from&to=$to")
        val body = okhttp3.RequestBody.create(MediaType.parse("application/json"), buildRequestBody(queries))

        val builder = Request.Builder().apply {
            url(url)
            post(body)
            addHeader("Ocp-Apim-Subscription-Key", getApiKey())
            addHeader("Content-type", "application/json")
        }.build()

        // execute() blocks the calling thread until the reply arrives.
        val response =
            RetrofitProvider.createDefaultClient().newCall(builder).execute()
        // use closes the response after its body is read, even if parsing throws.
        response.use { parseResponse(it) }
    } catch (e: Exception) {
        EngineLogger.logException(e, "translate", "exception")
        Reply(1007, null)
    }

    /**
     * Each non-empty line becomes one element of a JSON array; for "a\n\nb" the array has two
     * items and the blank line is dropped.
     */
    private fun buildRequestBody(queries: String) = queries
            .split("\n")
            .let { list ->
                mutableListOf<RequestBody>().apply {
                    list.forEach { text ->
                        if (text.isNotEmpty()) add(RequestBody(text))
                    }
                }
            }.let { request ->
                GsonFactory.getGson().toJson(request)
            }

    private fun parseResponse(response: Response): Reply = when {
        response.code() != 200 -> {
            //request failure...
            EngineLogger.logDebug("translate", "code : ${response.code()}, message : ${response.message()}")
            Reply(response.code(), null)
        }
        else -> {
            // string() reads the whole body into memory; a missing body gives 59001.
            val content = response.body()?.string()
            content?.let {
                // Empty parse output, including output from malformed JSON, gives 1002.
                parseTranslations(it)
                        .let { result -> Reply(if (result.isNotEmpty()) 0 else 1002, result) }
            } ?: Reply(59001, null)
        }
    }

    /**
     * Flattens every translation of every reply element, in reply order, into Result entries with
     * an empty first field.
     */
    private fun parseTranslations(content: String): List<Result> = mutableListOf<Result>()
            .apply {
                // Parse errors are logged and swallowed, so entries added before the failure are
                // still returned.
                try {
                    GsonFactory.getGson().fromJson<List<ResponeBody>>(content, ResponseListToken().type)
                            .forEach {
                                val toss = it.translations
                                if (!toss.isNullOrEmpty()) {
                                    toss.forEach { item ->
                                        val text = item.text
                                        add(Result("", text))
                                    }
                                }
                            }
                } catch (e: Exception) {
                    e.printStackTrace()
                    EngineLogger.logException(e, "translate", "execption")
                }
            }

    // Language tag for the given language code; 2 is the Microsoft platform
    private fun toLanguageCode(code: Int): String? = ConfigRepository.loadTranslateIso(context, 2, code)?.language


    // Configured translate key, or the built-in default
    private fun getApiKey(): String = ConfigRepository.getKeyConfig(context, 2)
            ?.translate?.key ?: ApiKeys.getMicrosoftTranslateKey()
}
