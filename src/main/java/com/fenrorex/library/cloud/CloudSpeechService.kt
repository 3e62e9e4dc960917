/*
 * Carries speech requests over the shared push connection from BPushHelper and turns the replies
 * into the abstract hooks that a subclass implements. Construction starts connect(), whose
 * listener stores the push client, device id and account and attaches pushCallback. An outgoing
 * request goes through sendRecognition or sendSynthesis, then sendSpeech, which strips the audio
 * from the Speech and wraps the rest in a Packet, then sendPacketBinary, which frames the JSON and
 * the audio together. Incoming iq packets are dispatched by query to handleSttReply or
 * handleTtsReply, which parse the body and call onRecognitionResult or onSynthesisResult.
 */
package com.fenrorex.library.cloud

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
import com.fenrorex.universal.push.bpush.BPushHelper
import com.google.gson.reflect.TypeToken
import java.nio.ByteBuffer
import java.util.concurrent.atomic.AtomicBoolean

abstract class CloudSpeechService {
    private val TAG = this::class.java.name
    private var deviceId: String? = null
    private var account: String? = null
    private var pushClient: IMPush? = null

    /**
     * Stops more than one connection listener from being registered at a time; it is cleared on
     * connect or disconnect so that a later connect() can register again.
     */
    private val connecting = AtomicBoolean(false)
    val pushCallback = object : IPushCallback {
        override fun onUnbind(success: Boolean, msg: String?) {
            onStopped()
        }

        override fun onBind(success: Boolean, msg: String?) {
            // Binding counts as ready only when it succeeded with a non-empty message; anything
            // else is treated as stopped.
            if (success && !TextUtils.isEmpty(msg)) {
                onReady()
            } else {
                onStopped()
            }
        }

        override fun onAck(type: Int) {

        }

        override fun onConnected() {

        }

        override fun onDisconnected() {
            onStopped()
        }

        override fun onDestroy() {
            onStopped()
        }

        override fun onKickUser(message: String?, code: String?) {
            onStopped()
        }

        override fun onReceivePush(mpush: IMPush, type: Int, packet: Packet<*>?) { }

        // Only this overload handles replies: the stt query maps to mode 0, stt.stream maps to
        // mode 1, and tts also receives the trailing audio bytes.
        override fun onReceivePush(mpush: IMPush, type: Int, packet: Packet<*>?, audio: ByteArray?) {
            if (packet != null) {
                when (packet.msgName) {
                    "iq" -> {
                        when (packet.query) {
                            "com.fenrorex.mpush.plugins.speech.stt" -> {
                                handleSttReply(0, packet)
                            }

                            "com.fenrorex.mpush.plugins.speech.tts" -> {
                                handleTtsReply(packet, audio)
                            }

                            "com.fenrorex.mpush.plugins.speech.stt.stream" -> {
                                handleSttReply(1, packet)
                            }
                        }
                    }
                }
            }
        }
    }

    init {
        connect()
    }

    private fun connect() {
        if (connecting.compareAndSet(false, true)) {
            Logger.info("bPush init speech service")
            BPushHelper.addListener(TAG, object : BPushHelper.ConnectionListener {
                override fun onConnected(push: IMPush?) {
                    pushClient = push
                    deviceId = pushClient?.getPushConfig()?.devid
                    account = pushClient?.getPushConfig()?.account
                    pushClient?.addCallback(TAG, pushCallback)
                    connecting.set(false)
                }

                override fun onDisconnected() {
                    // On disconnect the listener removes itself, so reconnecting needs another
                    // connect() call, which sendPacketBinary makes after a 10003 result.
                    BPushHelper.removeListener(TAG)
                    pushClient = null
                    connecting.set(false)
                }
            })
        }
    }

    fun release() {
        // Detaches both hooks, but pushClient keeps its reference.
        pushClient?.delCallback(TAG)
        BPushHelper.removeListener(TAG)
    }

    open fun sendRecognition(speech: Speech): Int {
        var code = 5005
        // modes selects the query name; any other value returns 5005 without sending.
        val name = when (speech.modes) {
            0 -> {
                "com.fenrorex.mpush.plugins.speech.stt"
            }

            1 -> {
                "com.fenrorex.mpush.plugins.speech.stt.stream"
            }

            else -> {
                null
            }
        }
        if (name != null) {
            code = sendSpeech(speech, name)
            // A failed send is reported through onRecognitionResult with the request itself, whose
            // bt is already null.
            if (code != 0) {
                Logger.d("cloud recognition error $code")
                onRecognitionResult(code, speech)
            }
        }

        return code
    }

    open fun sendSynthesis(speech: Speech): Int {
        val code = sendSpeech(speech, "com.fenrorex.mpush.plugins.speech.tts")
        if (code != 0) {
            Logger.d("cloud synthesis error $code")
            onSynthesisResult(code, speech)
        }

        return code
    }

    private fun sendSpeech(data: Speech, method: String): Int {
        val audio = data.bt
        // The audio goes after the JSON as raw bytes
        data.bt = null

        // The device id captured on connect is sent as the message token.
        val body = BaseMsg(data).apply {
            this.token = deviceId
        }
        val packet = Packet("iq", method, null, account, null, body)

        return sendPacketBinary(packet, audio)
    }

    // Frame: [4-byte JSON length][JSON][audio bytes]
    private fun sendPacketBinary(packet: Packet<*>, audio: ByteArray?): Int {
        val json = GsonFactory.getGson().toJson(packet)
        val jsonData = json.toByteArray(Constant.PUSH_ENCODE)
        val audioSize = audio?.size ?: 0
        // For example, 120 JSON bytes and 3200 audio bytes give a 3324-byte frame; ByteBuffer
        // writes the length prefix big-endian.
        val byteBuf = ByteBuffer.allocate(4 + jsonData.size + audioSize)

        byteBuf.putInt(jsonData.size)
        byteBuf.put(jsonData)
        if (audioSize > 0) {
            byteBuf.put(audio!!)
        }

        // Without a push client the result is 10003, and that code also starts a reconnect
        // attempt.
        val err = pushClient?.sendBinary(byteBuf.array()) ?: 10003
        if (err == 10003) {
            this.connect()
        }

        return err
    }

    private fun handleSttReply(mode: Int, packet: Packet<*>) {
        val reply = parseReply(packet)
        val code = reply.code
        val result = reply.body
        // Stamps the reply with the mode of its query so that the subclass can tell hold replies
        // from stream replies; a reply without a code is reported as 1002.
        result?.modes = mode
        onRecognitionResult(code ?: 1002, result)
    }

    private fun handleTtsReply(packet: Packet<*>, audio: ByteArray?) {
        val reply = parseReply(packet)
        val code = reply.code
        val result = reply.body
        result?.bt = audio
        onSynthesisResult(code ?: 1002, result)
    }

    private fun parseReply(packet: Packet<*>): BaseReply<Speech> {
        val bodyJson = JSON.toJSONString(packet.body)
        // fastjson turns the body into a JSON string and Gson parses it back; the TypeToken keeps
        // the generic BaseReply<Speech> type.
        return GsonFactory.getGson().fromJson(bodyJson, object : TypeToken<BaseReply<Speech>>() {}.type)
    }

    abstract fun onReady()
    abstract fun onStopped()
    abstract fun onRecognitionResult(code: Int, result: Speech?)
    abstract fun onSynthesisResult(code: Int, result: Speech?)
}
