package com.fenrorex.universal.network2

import com.fenrorex.universal.config.ServerSettings
import com.fenrorex.universal.gson.GsonHolder
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * Builds the HTTP clients and Retrofit instances of the app. Every client sends its requests to
 * the address [ServerSettings.url] gives for them (the request's final URL, so paths that Retrofit
 * resolves against the host root keep their host).
 */
object RetrofitProvider {

    private const val TIMEOUT_MS = 10_000L

    private val serverInterceptor = Interceptor { chain ->
        val request = chain.request()
        val url = request.url().toString()
        val host = System.getProperty(ServerSettings.PROPERTY)
        val target = if (host.isNullOrEmpty() || url.startsWith(host)) url else ServerSettings.url(url)
        if (target == url) {
            chain.proceed(request)
        } else {
            chain.proceed(request.newBuilder().url(HttpUrl.get(target)).build())
        }
    }

    @JvmStatic
    fun createDefaultClient(): OkHttpClient = createClient(true)

    /**
     * @param retry whether a failed connection is retried
     */
    @JvmStatic
    fun createClient(retry: Boolean): OkHttpClient = OkHttpClient.Builder()
            .retryOnConnectionFailure(retry)
            .connectTimeout(TIMEOUT_MS, TimeUnit.MILLISECONDS)
            .readTimeout(TIMEOUT_MS, TimeUnit.MILLISECONDS)
            .writeTimeout(TIMEOUT_MS, TimeUnit.MILLISECONDS)
            .addInterceptor(serverInterceptor)
            .build()

    @JvmStatic
    fun createRetrofit(baseUrl: String): Retrofit = createRetrofitWithClient(baseUrl, createDefaultClient())

    @JvmStatic
    fun createRxRetrofit(baseUrl: String): Retrofit = createRetrofit(baseUrl)

    @JvmStatic
    fun createRetrofitWithClient(baseUrl: String, client: OkHttpClient): Retrofit {
        val routed = if (client.interceptors().contains(serverInterceptor)) client
        else client.newBuilder().addInterceptor(serverInterceptor).build()
        return Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(routed)
                .addConverterFactory(GsonConverterFactory.create(GsonHolder.getGson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
    }
}
