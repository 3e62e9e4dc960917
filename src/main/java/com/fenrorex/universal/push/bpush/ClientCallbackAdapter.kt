/*
 * Relays the connection's events to the client's current callback, reading it at each event, so
 * events are dropped while it is null. Typed pushes pass the command's ordinal with the request
 * id, plain pushes and binary data go to separate callbacks, and a(id, content) is ignored.
 */
package com.fenrorex.universal.push.bpush

class ClientCallbackAdapter internal constructor(private val client: BPushClient) : a.b.a.b_2 {

    override fun a(id: Int, content: ByteArray?) {}

    override fun onKickUser(title: String?, message: String?) {
        this.client.callback?.onKickUser(title, message)
    }

    override fun b(s: a.b.a.a_2?) {
        this.client.callback?.onConnected()
    }

    override fun onBind(flag: Boolean, error: String?) {
        this.client.callback?.onBind(flag, error)
    }

    override fun a(reason: a.b.a.a_2?) {
        this.client.callback?.onDisconnected()
    }

    override fun a(command: a.b.a.m.a_2, type: a.b.a.a_2, body: ByteArray?, requestId: Int) {
        this.client.callback?.onRecievePush(command.ordinal, requestId, body)
    }

    override fun b(s: a.b.a.a_2?, request: ByteArray?, requestId: Int) {
        this.client.callback?.onRecievePush(requestId, request)
    }

    override fun a(s: a.b.a.a_2?, request: ByteArray?, requestId: Int) {
        this.client.callback?.onRecieveBinary(requestId, request)
    }

    override fun a(s: a.b.a.a_2?, handshakeId: Int) {
        this.client.callback?.onHandshakeOk(handshakeId)
    }

    override fun onUnbind(flag: Boolean, errInfo: String?) {
        this.client.callback?.onUnbind(flag, errInfo)
    }
}
