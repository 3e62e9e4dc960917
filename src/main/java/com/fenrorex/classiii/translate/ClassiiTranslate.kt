package com.fenrorex.classiii.translate

import android.os.Build
import com.fenrorex.logger.Logger
import com.fenrorex.universal.audio.ConfigRepository
import com.fenrorex.universal.config.ServerSettings
import com.fenrorex.universal.entity.translate.Result
import com.fenrorex.universal.entity.translate.TransResult
import com.fenrorex.universal.translate.ITranslate
import com.google.gson.Gson
import com.google.gson.JsonObject
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import java.util.concurrent.TimeUnit

/**
 * Classiii translation (provider 13), the paid engine: the server translates only for a device
 * whose purchase is valid; otherwise it answers 59004 (expired) or 59005 (not bought), which the
 * caller turns into the buy prompt.
 */
class ClassiiTranslate : ITranslate {

    private val url = "https://translate.classiii.info/translate"
    private val gson = Gson()
    private val client = OkHttpClient.Builder()
            .connectTimeout(6, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build()

    override fun translate(session: Int, text: String, src_lang: Int, dst_lang: Int): TransResult {
        val from = ConfigRepository.translateIso(13, src_lang)?.language
        val to = ConfigRepository.translateIso(13, dst_lang)?.language
        if (from.isNullOrEmpty() || to.isNullOrEmpty()) {
            return TransResult(session, from ?: "", to ?: "", 58001)
        }
        val body = JsonObject().apply {
            addProperty("sn", Build.SERIAL)
            addProperty("from", from)
            addProperty("to", to)
            addProperty("text", text)
        }
        var code: Int
        var results: Array<Result>? = null
        try {
            val request = Request.Builder()
                    .url(ServerSettings.url(url))
                    .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gson.toJson(body)))
                    .build()
            client.newCall(request).execute().use { response ->
                if (response.code() != 200) {
                    code = response.code()
                } else {
                    val reply = gson.fromJson(response.body()?.string() ?: "", JsonObject::class.java)
                    code = reply?.get("code")?.asInt ?: 59001
                    if (code == 0) {
                        results = arrayOf(Result(text, reply.get("translation")?.asString ?: ""))
                    }
                }
            }
        } catch (e: Exception) {
            Logger.error("classiii translate exception : ${e.message}")
            code = 1007
        }
        return TransResult(session, from, to, code, "", results)
    }

    override fun retryCount(count: Int) {}

    override fun onDestroy() {}
}
