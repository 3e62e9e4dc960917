/*
 * Builds one shared Retrofit service over OkHttp, with Gson conversion and RxJava2 call adapters,
 * and exposes two recognition calls that return Observables. The instance comes from getInstance,
 * and init sets timeouts, logging and the base URL before creating the OcrApi proxy, so every call
 * shares the same client settings. Callers build the multipart parts themselves and use
 * getContentType to label the image part.
 */
package com.fenrorex.monoocr.api

import com.fenrorex.monoocr.entity.YouDaoOcrResult
import com.fenrorex.universal.config.ServerSettings
import com.fenrorex.universal.entity.http.BaseReply
import com.fenrorex.universal.entity.ocr.OCRRespond
import com.fenrorex.universal.gson.GsonHolder
import io.reactivex.Observable
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.net.URLConnection
import java.util.concurrent.TimeUnit

class OcrApiClient private constructor(){
    /**
     * Proxy created by Retrofit at the end of init, and every request goes through it.
     */
    private val uploadService: OcrApi

    companion object {
        private var instance: OcrApiClient? = null

        // Lazily created singleton, guarded by double-checked locking
        fun getInstance(): OcrApiClient {
            if (instance == null) {
                synchronized(OcrApiClient::class.java) {
                    if (instance == null) {
                        instance = OcrApiClient()
                    }
                }
            }
            return instance!!
        }
    }

    init {
        val logging = HttpLoggingInterceptor()
        // NONE level keeps headers and bodies of requests and responses out of the log,
        // uploaded images included.
        logging.setLevel(HttpLoggingInterceptor.Level.NONE)
        val gson = GsonHolder.getGson()
        val gsonConverterFactory = GsonConverterFactory.create(gson)
        val builder = OkHttpClient.Builder()
        // A connection must open within 6 s, and reads and writes each get 25 s, so an upload or
        // response stalled longer fails through the Observable's error path.
        builder.connectTimeout(6, TimeUnit.SECONDS)
        builder.readTimeout(25, TimeUnit.SECONDS)
        builder.writeTimeout(25, TimeUnit.SECONDS)
        builder.addInterceptor(logging)
        val okHttpClient = builder.build()
        val retrofit = Retrofit.Builder()
                .client(okHttpClient)
                .addConverterFactory(gsonConverterFactory)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(ServerSettings.url("https://ocr-server.example/webapi/"))
                .build()
        this.uploadService = retrofit.create(OcrApi::class.java)
    }

    /**
     * Looks up the MIME type from the path's file extension in the JDK's built-in map, so "a.jpg"
     * gives "image/jpeg", while an unknown or missing extension falls back to the generic binary
     * type.
     */
    fun getContentType(path: String): String {
        val nameMap = URLConnection.getFileNameMap()
        val contentType = nameMap.getContentTypeFor(path)
        return contentType ?: "application/octet-stream"
    }

    /**
     * Passes a full URL instead of relying on the base URL, and no request is sent until the
     * returned Observable is subscribed.
     */
    fun recognizeYoudao(params: Map<String, String>): Observable<YouDaoOcrResult> {
        return this.uploadService.postYouDaoOcr(ServerSettings.url("https://openapi.youdao.com/ocrapi"), params)
    }

    /**
     * Takes the JSON description part and the file part prepared by the caller, and the reply is
     * wrapped in BaseReply, whose code the caller must check.
     */
    fun recognizePicture(description: RequestBody, files: MultipartBody.Part): Observable<BaseReply<OCRRespond>> {
        return this.uploadService.postMultipartOcr(ServerSettings.url("https://ocr-server.example/mono-biz-app/translation/imgTextTranslate.shtml"), description, files)
    }

}
