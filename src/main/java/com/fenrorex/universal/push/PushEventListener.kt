/*
 * Event sink for IPush, set through IPush.callback. Unlike IPushCallback, it also reports the
 * handshake heartbeat and raw binary data, without a packet or push reference.
 */
package com.fenrorex.universal.push

/**
 * mpush callback
 */
interface PushEventListener {
    fun onConnected()

    fun onDisconnected()

    fun onBind(success: Boolean, error: String?)

    fun onUnbind(success: Boolean, error: String?)

    fun onKickUser(deviceId: String?, label: String?)

    fun onHandshakeOk(heartbeat: Int)

    fun onRecievePush(type: Int, data: ByteArray?)

    fun onRecievePush(type: Int, cmd: Int, data: ByteArray?)

    fun onRecieveBinary(type: Int, data: ByteArray?)
}
