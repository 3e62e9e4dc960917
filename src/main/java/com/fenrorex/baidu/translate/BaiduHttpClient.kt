/*
 * Wraps an OkHttp client that sends GET requests to one base URL, appending query parameters
 * encoded as UTF-8. The constructor builds the client with a TLS context based on the platform's
 * default trust manager and 6-second connect and read timeouts. request then blocks until the
 * response body has been read or an I/O error has been logged and reported, and returns null in
 * the error case.
 */
package com.fenrorex.baidu.translate

import android.text.TextUtils
import com.fenrorex.universal.entity.logger.ExceptionBody
import com.fenrorex.universal.logger.ExceptionManage
import com.fenrorex.universal.network.NetworkMonitor
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.security.KeyManagementException
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import okhttp3.OkHttpClient
import okhttp3.Request

class BaiduHttpClient(private val url: String) {
    /**
     * Assigned only if the init block completes without raising one of the caught exceptions.
     */
    private lateinit var client: OkHttpClient

    init {
        try {
            val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            // Passing a null KeyStore makes the factory use the system's default certificates.
            trustManagerFactory.init(null as KeyStore?)
            val trustManager = trustManagerFactory.trustManagers.filterIsInstance<X509TrustManager>().first()
            val sslContext = SSLContext.getInstance("TLS")
            sslContext.init(null, arrayOf<TrustManager>(trustManager), SecureRandom())
            val builder = OkHttpClient.Builder()
            builder
                .readTimeout(6000, TimeUnit.MILLISECONDS)
                .connectTimeout(6000, TimeUnit.MILLISECONDS)
                .sslSocketFactory(sslContext.socketFactory, trustManager)
            client = builder.build()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        } catch (e: KeyManagementException) {
            e.printStackTrace()
        } catch (e: KeyStoreException) {
            e.printStackTrace()
        }

    }

    /**
     * Adds the parameters after '?', or after '&' if the base already holds a query; for example,
     * a base ending in 'path?k=1' with q set to 'a b' gives 'path?k=1&q=a+b'. Entries with a null
     * value are skipped without leaving a stray '&', and order follows the map's iteration order.
     */
    private fun buildUrl(params: Map<String, String>?): String {
        if (params == null) {
            return url
        }
        val sb = StringBuilder(url)
        if (url.contains("?")) {
            sb.append("&")
        } else {
            sb.append("?")
        }
        var idx = 0
        for (name in params.keys) {
            val value = params[name]
            if (value != null) {
                if (idx != 0) {
                    sb.append('&')
                }
                sb.append(name)
                sb.append('=')
                sb.append(urlEncode(value))
                idx++
            }
        }
        return sb.toString()
    }

    /**
     * Empty strings are returned unchanged, and if encoding fails the raw string is used.
     */
    private fun urlEncode(str: String): String {
        var result: String? = str
        if (!TextUtils.isEmpty(str)) {
            try {
                result = URLEncoder.encode(str, "utf-8")
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            }

        }
        return result ?: str
    }

    /**
     * Runs synchronously, blocking the calling thread for up to the timeouts; the body is returned
     * whatever the HTTP status.
     */
    fun request(params: Map<String, String>): String? {
        var body: String? = null
        try {
            //get
            val request = Request.Builder()
                .url(buildUrl(params))
                .build()
            val call = client.newCall(request)
            val response = call.execute().body()
            if (response != null) {
                body = response.string()
            }
        } catch (e: IOException) {
            e.printStackTrace()
            val exBody = ExceptionBody()
            exBody.modules = 3
            exBody.detail =
                "translate failure, exception : " + e.message + ", provider : 3,network info : " + NetworkMonitor.details + " "
            ExceptionManage.putException(exBody)
        }

        return body
    }
}
