/*
 * Lower-level push contract. Beyond start, pause, resume and destroy, it exposes started and
 * running queries, health checks, network-change notices and restart retries. Events go to a
 * single PushEventListener rather than keyed callbacks. It also has an HTTP proxy call.
 */
package com.fenrorex.universal.push

/**
 * Mpush底层接口
 */
interface IPush {
    /****** metrics  */

    fun getPushConfig(): PushConfig?

    fun hasStarted(): Boolean

    fun hasRunning(): Boolean

    fun startPush(pushConfig: PushConfig)

    fun pausePush()

    fun resumePush()

    fun destroy()

    fun onNetworkChanged(isNetOk: Boolean)

    fun healthCheck(): Boolean

    fun logEnabled(enabled: Boolean)

    fun callback(listener: PushEventListener)

    fun retryRestart(): Boolean

    /****** account   */

    fun bindAccount(account: String, tag: String):Boolean

    fun unbindAccount()

    /****** push   */

    fun sendPush(data: ByteArray): Int

    fun sendPush(type: Int, data: ByteArray): Int

    fun sendPush(type: Int, cmd: Int, data: ByteArray): Int

    fun sendAck(messageId: Int, data: ByteArray)

    /****** bpush   */

    fun sendBinary( data: ByteArray): Int

    fun sendBinary(type: Int, data: ByteArray): Int

    /**
     * The callback is nullable, so a request can be sent without receiving its response.
     */
    fun sendHttpProxy(path: String, request: HttpProxyRequest, callback: HttpProxyCallback?)
}
