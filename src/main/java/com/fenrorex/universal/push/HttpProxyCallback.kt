/*
 * Callback receiving an Int code and String body; IPush.sendHttpProxy takes one.
 */
package com.fenrorex.universal.push

interface HttpProxyCallback {
    fun onResponse(code: Int, body: String)
}
