/*
 * Carries speech requests and replies over a shared push connection obtained from MPushHelper, and
 * hands their handling to subclasses through four abstract hooks. Construction starts connecting;
 * once connected, the client's device id and account are stored and the packet listener is
 * registered under the class name. An outgoing Speech has its audio taken out, is wrapped in a
 * BaseMsg carrying the device id, serialized as an "iq" packet and framed together with the audio
 * as one binary message. Incoming "iq" packets are routed by query to the STT or TTS reply
 * handlers, which parse them into BaseReply<Speech>; connection-loss events call onPushLost.
 */
package com.fenrorex.library.cloud.recognition

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.fenrorex.logger.Logger
import com.fenrorex.universal.config.Constant
import com.fenrorex.universal.entity.http.BaseMsg
import com.fenrorex.universal.entity.http.BaseReply
import com.fenrorex.universal.entity.language.Speech
import com.fenrorex.universal.entity.push.Packet
import com.fenrorex.universal.gson.GsonFactory
import com.fenrorex.universal.push.IMPush
import com.fenrorex.universal.push.IPushCallback
import com.fenrorex.universal.push.mpush.MPushHelper
import com.google.gson.reflect.TypeToken
import java.nio.ByteBuffer
import java.util.concurrent.atomic.AtomicBoolean

abstract class PushSpeechBase {
    private var pushClient: IMPush? = null
    private var deviceId: String? = null
    private var account: String? = null
    private val tag = javaClass.name

    /**
     * Lets only one connectPush register at a time; the connect or disconnect callback, or
     * disconnectPush, clears it.
     */
    private val connecting = AtomicBoolean(false)

    /**
     * A disconnect, kick, unbind, destroy or failed bind each becomes onPushLost; only a
     * successful bind with a non-empty packet id becomes onPushReady.
     */
    private val pushCallback = object : IPushCallback {
        override fun onConnected() {
        }

        override fun onDisconnected() {
            onPushLost()
        }

        override fun onKickUser(deviceId: String?, userId: String?) {
            onPushLost()
        }

        override fun onReceivePush(mpush: IMPush, status: Int, cp: Packet<*>?) {
        }

        // Only "iq" packets with one of three queries are handled. The reply body's modes is
        // overwritten with 1 for stream replies and 0 for cut replies, and the TTS binary payload
        // is attached to its reply.
        override fun onReceivePush(mpush: IMPush, status: Int, cp: Packet<*>?, bt: ByteArray?) {
            if (cp == null) {
                return
            }
            val msgType = cp.msgName
            val msgQuery = cp.query
            if (msgType != "iq") {
                return
            }
            when (msgQuery) {
                "com.fenrorex.mpush.plugins.speech.stt.stream" -> handleSttReply(1, cp)
                "com.fenrorex.mpush.plugins.speech.mq.stt" -> handleSttReply(0, cp)
                "com.fenrorex.mpush.plugins.speech.mq.tts" -> handleTtsReply(cp, bt)
            }
        }

        override fun onUnbind(success: Boolean, packetId: String?) {
            onPushLost()
        }

        override fun onBind(success: Boolean, packetId: String?) {
            if (success && !TextUtils.isEmpty(packetId)) {
                onPushReady()
            } else {
                onPushLost()
            }
        }

        override fun onDestroy() {
            onPushLost()
        }

        override fun onAck(mid: Int) {
        }
    }

    /**
     * Connecting starts as soon as any subclass is constructed.
     */
    init {
        connectPush()
    }

    fun getPushCallback(): IPushCallback = pushCallback

    private fun connectPush() {
        // A call made while a registration is pending does nothing.
        if (connecting.compareAndSet(false, true)) {
            Logger.log("bPush init speech service")
            MPushHelper.addCallback(tag, object : MPushHelper.ConnectionCallback {
                override fun onConnected(push: IMPush?) {
                    pushClient = push
                    deviceId = pushClient?.getPushConfig()?.devid
                    account = pushClient?.getPushConfig()?.account
                    pushClient?.addCallback(tag, getPushCallback())
                    connecting.set(false)
                }

                override fun onDisconnected() {
                    MPushHelper.removeCallback(tag)
                    pushClient = null
                    connecting.set(false)
                }
            })
        }
    }

    /**
     * Clearing connecting lets a later failed send start a new connection.
     */
    fun disconnectPush() {
        pushClient?.delCallback(tag)
        MPushHelper.removeCallback(tag)
        pushClient = null
        connecting.set(false)
    }

    /**
     * Modes picks the query, and any other mode returns 5005 without sending. A non-zero send
     * result is passed to onSpeechResult with the request itself, so send errors reach subclasses
     * by the same path as server replies.
     */
    fun sendRecognition(speech: Speech): Int {
        val query = when (speech.getModes()) {
            1 -> QUERY_STREAM
            0 -> QUERY_CUT
            else -> null
        }
        var result = RESULT_NG_MODE
        if (query != null) {
            result = sendRequest(speech, query)
            if (result != 0) {
                Logger.error("cloud recognition error $result")
                onSpeechResult(result, speech)
            }
        }
        return result
    }

    /**
     * Same pattern as sendRecognition, with failures reported through onTtsResult.
     */
    open fun sendSynthesis(speech: Speech): Int {
        val result = sendRequest(speech, QUERY_SPEECH)
        if (result != 0) {
            Logger.error("cloud synthesis error $result")
            onTtsResult(result, speech)
        }
        return result
    }

    private fun sendRequest(speech: Speech, query: String): Int {
        val bt = speech.getBt()
        // The audio is removed from the caller's Speech so it stays out of the JSON and travels as
        // the binary tail; the request keeps a null payload afterwards.
        speech.setBt(null)
        val msg = BaseMsg(speech)
        msg.setToken(deviceId)
        val packet = Packet("iq", query, null, account, null, msg)
        return sendPacket(packet, bt)
    }

    // Frame layout: 4-byte JSON length, JSON packet, then the raw binary payload
    private fun sendPacket(packet: Packet<*>, bt: ByteArray?): Int {
        // A 200-byte JSON packet with 32,000 bytes of audio gives a 32,204-byte frame whose first
        // four bytes hold 200, big-endian by ByteBuffer default.
        val body = GsonFactory.getGson().toJson(packet).toByteArray(Constant.PUSH_ENCODE)
        val btLength = bt?.size ?: 0
        val buffer = ByteBuffer.allocate(body.size + btLength + 4)
        buffer.putInt(body.size)
        buffer.put(body)
        if (bt != null && btLength > 0) {
            buffer.put(bt)
        }
        // With no client the result is 10003; that result, whether from here or from sendBinary,
        // also starts a reconnect.
        var result = pushClient?.sendBinary(buffer.array()) ?: RESULT_NG_NETWORK
        if (result == RESULT_NG_NETWORK) {
            connectPush()
        }
        return result
    }

    private fun handleSttReply(modes: Int, packet: Packet<*>) {
        val reply = parseReply(packet)
        // A reply with no code is treated as 1002.
        val replyCode = reply.getCode()?.toInt() ?: 1002
        val replyBody = reply.getBody()
        replyBody?.setModes(modes)
        onSpeechResult(replyCode, replyBody)
    }

    private fun handleTtsReply(packet: Packet<*>, binaries: ByteArray?) {
        val reply = parseReply(packet)
        val replyCode = reply.getCode()?.toInt() ?: 1002
        val replyBody = reply.getBody()
        replyBody?.setBt(binaries)
        onTtsResult(replyCode, replyBody)
    }

    private fun parseReply(packet: Packet<*>): BaseReply<Speech> {
        // The untyped packet body is turned back into JSON with fastjson and then parsed by Gson
        // into the typed reply.
        val replyJson = JSON.toJSONString(packet.body)
        return GsonFactory.getGson().fromJson(replyJson, SpeechReplyType().getType())
    }

    /**
     * The subclass keeps the generic type BaseReply<Speech> available for Gson at runtime.
     */
    class SpeechReplyType : TypeToken<BaseReply<Speech>>()

    abstract fun onSpeechResult(code: Int, speech: Speech?)

    abstract fun onTtsResult(code: Int, speech: Speech?)

    abstract fun onPushReady()

    abstract fun onPushLost()

    companion object {
        private const val QUERY_SPEECH = "com.fenrorex.mpush.plugins.speech.mq.tts"
        private const val QUERY_CUT = "com.fenrorex.mpush.plugins.speech.mq.stt"
        private const val QUERY_STREAM = "com.fenrorex.mpush.plugins.speech.stt.stream"
        private const val RESULT_NG_MODE = 5005
        private const val RESULT_NG_NETWORK = 10003
    }
}
