/*
 * Turns the connection's HTTP reply into a single callback. When a_5 equals 200 it passes d
 * decoded with Constant.PUSH_ENCODE; otherwise it passes b unchanged. a() does nothing.
 */
package com.fenrorex.universal.push.bpush

import com.fenrorex.universal.config.Constant
import com.fenrorex.universal.push.HttpProxyCallback

class HttpCallbackAdapter internal constructor(private val callback: HttpProxyCallback?) : a.b.a.l.a_2 {

    override fun a() {}
    override fun a(httpResponse: a.b.a.l.c_2) {
        callback?.onResponse(httpResponse.a_5,
           if (httpResponse.a_5 != 200)
               httpResponse.b
           else String(httpResponse.d, Constant.PUSH_ENCODE))
    }
}
