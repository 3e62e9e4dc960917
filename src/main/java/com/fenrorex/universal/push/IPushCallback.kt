/*
 * Receives connection, binding, kick, incoming-push and ack events; each push overload passes the
 * IMPush that received it.
 */
package com.fenrorex.universal.push

import com.fenrorex.universal.entity.push.Packet

interface IPushCallback {

    fun onConnected()

    fun onDisconnected()

    fun onBind(success: Boolean, info: String?)

    fun onUnbind(success: Boolean, info: String?)

    fun onKickUser(deviceId: String?, label: String?)

    fun onReceivePush(push: IMPush, code: Int,packet: Packet<*>?)

    fun onReceivePush(push: IMPush, code: Int, packet: Packet<*>?,cmdBytes:ByteArray?)

    fun onAck(messageId: Int)

    fun onDestroy()
}
