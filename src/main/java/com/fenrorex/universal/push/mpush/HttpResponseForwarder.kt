/*
 * Passes a connection's HTTP response to the optional HttpProxyCallback: on status 200 the body
 * bytes are decoded with the push encoding, any other status sends the response's b field as the
 * body, and with no callback nothing happens.
 */
package com.fenrorex.universal.push.mpush

import com.fenrorex.universal.config.Constant
import com.fenrorex.universal.push.HttpProxyCallback
import java.net.HttpURLConnection

class HttpResponseForwarder(private val callback: HttpProxyCallback?) : com.mpush.a.l.a_2 {

    override fun a(httpResponse: com.mpush.a.l.c_2) {
        if (callback != null) {
            val resBody = when (httpResponse.a) {
                HttpURLConnection.HTTP_OK -> String(httpResponse.d, Constant.PUSH_ENCODE)
                else -> httpResponse.b
            }

            callback.onResponse(httpResponse.a, resBody)
        }
    }

    override fun a() {
    }
}
