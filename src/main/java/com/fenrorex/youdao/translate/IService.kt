/*
 * Declares one form-encoded POST to the api path, which sends a field map and returns a Call of
 * YDTransResult; Creator builds the implementation.
 */
package com.fenrorex.youdao.translate

import com.fenrorex.universal.config.ServerSettings
import com.fenrorex.universal.network2.RetrofitProvider
import com.fenrorex.youdao.entity.YDTransResult
import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Youdao api interface
 */
internal interface IService {
    @POST("api")
    @FormUrlEncoded
    fun translate(@FieldMap params: Map<String, String>): Call<YDTransResult>

    object Creator {
        // The base url passes through ServerSettings.url before the shared RetrofitProvider builds
        // Retrofit.
        internal fun newService(): IService = RetrofitProvider
                .createRetrofit(ServerSettings.url("https://openapi.youdao.com/"))
                .create(IService::class.java)
    }
}
