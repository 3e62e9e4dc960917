/*
 * Contract for a push channel that carries both push messages and binary frames. It covers
 * lifecycle, account binding, keyed callbacks, sends that return an Int, and packet handlers keyed
 * by tag and sub-tag. Each add/del pair uses the same key, so callers must keep the key to remove
 * a callback.
 */
package com.fenrorex.universal.push

/**
 * Mpush底层接口 实现multi binary/push
 */
interface IMPush {
    fun startPush(pushConfig: PushConfig)

    fun getPushConfig(): PushConfig?

    fun pausePush()

    fun resumePush()

    fun destroy()

    fun bindAccount(account: String, env: String):Boolean

    fun unbindAccount()

    fun logEnabled(enabled: Boolean)

    fun addCallback(key: String, callback: IPushCallback)

    fun delCallback(key: String)

    fun addDataCallback(key: String, callback: IDataCallback)

    fun delDataCallback(key: String)

    fun sendPush( data: ByteArray): Int

    fun sendPush(cmd: Int, data: ByteArray): Int

    fun sendPush(cmd: Int, code: Int, data: ByteArray): Int

    fun sendAck(messageId: Int, cmd: ByteArray)

    fun sendBinary(data: ByteArray): Int

    /**
     * A call passing only data resolves to the one-argument overload above, because Kotlin prefers
     * overloads that need no defaults. Supplying extra reaches this one.
     */
    fun sendBinary(data: ByteArray, extra: ByteArray?=null): Int

    fun sendBinary(code: Int, data: ByteArray, extra: ByteArray?=null): Int

    fun register(tag: String, subTag: String, packetHandler: PacketHandler)

    fun unregister(tag: String, subTag: String)
}
