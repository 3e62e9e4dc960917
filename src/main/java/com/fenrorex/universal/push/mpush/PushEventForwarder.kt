/*
 * Relays events from the connection it is attached to on to the listener the client holds when
 * each event arrives, so a listener set after connecting still receives them, and with no listener
 * every event is dropped. A typed push passes its type's ordinal as an int, and the callback that
 * takes only a code and a message is ignored.
 */
package com.fenrorex.universal.push.mpush

class PushEventForwarder(private val client: MPushClient) : com.mpush.a.b_2 {

    override fun onUnbind(status: Boolean, bindId: String?) {
        client.listener?.onUnbind(status, bindId)
    }

    override fun a(con: com.mpush.a.a_2?, message: ByteArray?, tag: Int) {
        client.listener?.onRecievePush(tag, message)
    }

    override fun onKickUser(deviceId: String?, userId: String?) {
        client.listener?.onKickUser(deviceId, userId)
    }

    override fun a(con: com.mpush.a.a_2?) {
        client.listener?.onConnected()
    }

    override fun onBind(status: Boolean, bindId: String?) {
        client.listener?.onBind(status, bindId)
    }

    override fun b(con: com.mpush.a.a_2?) {
        client.listener?.onDisconnected()
    }

    override fun a(con: com.mpush.a.a_2?, errorCode: Int) {
        client.listener?.onHandshakeOk(errorCode)
    }

    override fun a(code: Int, message: ByteArray?) {
    }

    override fun a(type: com.mpush.a.m.a_2, con: com.mpush.a.a_2?, message: ByteArray?, tag: Int) {
        client.listener?.onRecievePush(type.ordinal, tag, message)
    }

    override fun b(con: com.mpush.a.a_2?, message: ByteArray?, tag: Int) {
        client.listener?.onRecieveBinary(tag, message)
    }

}
