/*
 * Sends one recorded utterance to the cloud speech-to-text service and turns the reply into a
 * RecognizeResult. recognize first builds a signed request body, posts it as JSON through a new
 * OkHttp client, then parses the JSON reply in a second step. A state of 0 means text was
 * recognized; any other state is the fallback 1007, a non-200 HTTP status or the service's own
 * reply code.
 */
package com.fenrorex.library.cloud.http.recognize

import com.fenrorex.device.ApiKeys
import com.fenrorex.universal.config.ServerSettings
import com.fenrorex.library.cloud.entity.ASRRequestBody
import com.fenrorex.library.cloud.entity.ASRResponseBody
import com.fenrorex.logger.Logger
import com.fenrorex.universal.audio.FileHashUtils
import com.fenrorex.universal.entity.http.BaseMsg
import com.fenrorex.universal.entity.http.BaseReply
import com.fenrorex.universal.gson.GsonHolder
import com.google.gson.reflect.TypeToken
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.logging.HttpLoggingInterceptor
import java.util.concurrent.TimeUnit

object CloudAsrClient {

    class AsrReplyType : TypeToken<BaseReply<ASRResponseBody>>()

    fun recognize(sessionId: Int, audio: ByteArray): RecognizeResult {
        /**
         * 1007 is returned when the request fails before any HTTP status is read.
         */
        var state = 1007
        var content = ""
        var responseText: String? = null
        try {
            val body = ASRRequestBody()
            body.appKey = ApiKeys.getDeviceAppKey()
            // The sign hashes appKey, salt and device secret in that order, so appKey and salt
            // must be assigned before it is computed.
            body.salt = System.currentTimeMillis().toString()
            body.tid = sessionId
            body.sign = FileHashUtils.hash(body.appKey + body.salt + ApiKeys.getDeviceSecretKey())
            body.bt = audio
            body.encoding = 1

            val msg = BaseMsg(body)
            val json = GsonHolder.getGson().toJson(msg)

            val contentType = MediaType.parse("application/json")
            val requestBody = RequestBody.create(contentType, json)

            val url = ServerSettings.url("https://stt-api.service.example/apistt")
            val request = Request.Builder().url(url).post(requestBody).build()

            val logInterceptor = HttpLoggingInterceptor()
            logInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY)

            val builder = OkHttpClient.Builder()
            builder.retryOnConnectionFailure(true)
            builder.addInterceptor(logInterceptor)//添加请求和返回的日志拦截器方便进行日志的查看。
            builder.connectTimeout(10240, TimeUnit.MILLISECONDS)
            builder.writeTimeout(6000, TimeUnit.MILLISECONDS)
            builder.readTimeout(6000, TimeUnit.MILLISECONDS)
            val response = builder.build().newCall(request).execute()
            // A non-200 status becomes the state itself, so 503 gives RecognizeResult(503, "").
            state = response.code()
            if (state != 200) {
                Logger.logError("on recognize", "error code : ${response.code()}, message : ${response.message()}")
                response.body()?.close()
                return RecognizeResult(state, content)
            }

            responseText = response.body()?.string()
            Logger.logInfo("acme recognize : $responseText")
        } catch (e: Exception) {
            Logger.logException(e, "translate", "exception")
            return RecognizeResult(state, content)
        }
        try {
            val gson = GsonHolder.getGson()
            // A missing or empty response text makes fromJson yield null, which fails the non-null
            // assignment and falls to the catch below, so the HTTP state is returned.
            val reply: BaseReply<ASRResponseBody> = gson.fromJson(responseText, AsrReplyType().type)
            if (reply.code != null) {
                state = reply.code!!
            }
            // Only reply code 8000 counts as success and becomes state 0 when a body is present,
            // so 8000 with content "hi" yields (0, "hi"), while 8000 without a body stays 8000
            // with empty content.
            if (state != 8000) {
                return RecognizeResult(state, content)
            }
            content = if (reply.body != null) {
                state = 0
                reply.body?.content ?: ""
            } else {
                ""
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
        return RecognizeResult(state, content)
    }
}
