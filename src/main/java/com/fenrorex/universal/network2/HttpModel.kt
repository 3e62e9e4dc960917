package com.fenrorex.universal.network2

import retrofit2.Retrofit

/**
 * Retrofit instances for the model layer; built by [RetrofitProvider].
 */
object HttpModel {

    @JvmStatic
    fun getRetrofit(baseUrl: String): Retrofit = RetrofitProvider.createRetrofit(baseUrl)
}
