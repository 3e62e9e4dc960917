/*
 * Runs cloud speech recognition over a push connection that is requested through BPushHelper when
 * the object is built. A session starts with a signed AudioConfig (state "0"), then raw audio
 * frames go out under the same messageId, and a second AudioConfig (state "1") ends it. JSON
 * replies come in through dataCallback and are parsed into AudioResponse objects. Those are handed
 * to the abstract hooks, which subclasses implement. The fields messageId, sessionActive and
 * language hold the shared session state. stopSession arms a 5 second timeout, which a final or
 * completed reply cancels.
 */
package com.fenrorex.library.cloud.recognition2

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.TextUtils
import com.fenrorex.ai.websocket.entity.AudioConfig
import com.fenrorex.ai.websocket.entity.Content
import com.fenrorex.ai.websocket.entity.AudioResponse
import com.fenrorex.logger.Logger
import com.fenrorex.universal.audio.ConfigRepository
import com.fenrorex.universal.audio.FileHashUtils
import com.fenrorex.universal.config.Constant
import com.fenrorex.universal.entity.language.Language
import com.fenrorex.universal.entity.push.Packet
import com.fenrorex.universal.gson.GsonHolder
import com.fenrorex.universal.push.IDataCallback
import com.fenrorex.universal.push.IMPush
import com.fenrorex.universal.push.IPushCallback
import com.fenrorex.universal.push.bpush.BPushHelper
import com.fenrorex.universal.speech.RecognitionResult2
import com.fenrorex.universal.thread.TimeoutScheduler
import java.util.concurrent.atomic.AtomicBoolean

abstract class BasePushRecognizer(private val context : Context) {
    abstract fun onPushReady()
    abstract fun onPushLost()
    abstract fun handleConfigReply(response: AudioResponse)

    abstract fun handleResult(result : RecognitionResult2)
    abstract fun handlePartialResult(messageId : Int, languageId : Int, text : String?)
    abstract fun handleError(messageId : Int, code : Int)
    abstract fun handleFinished(messageId : Int)

    private var push : IMPush? = null
    private var devid : String? = null
    private var account : String? = null

    private var messageId = 0
    private var languageId = 0
    /**
     * True from startSession until stopSession. sendAudio only sends while it is set, and it
     * decides whether a final transcript gets a comma or a period.
     */
    private var sessionActive = false

    private var language : Language? = null
    private var continuousMode = 0
    /**
     * Uptime in milliseconds of the last automatic restart, used to throttle restartSession.
     */
    private var lastRestartTime = 0L
    // Punctuation that already ends a final transcript
    private val punctuationRegex = "[!:;,.?！……；：。， 、？]"
    private val tag = javaClass.name
    /**
     * Keeps connect from registering a second listener while one is pending; the listener resets
     * it on either connect or disconnect.
     */
    private val initializing = AtomicBoolean(false)
    /**
     * Bound to the constructing thread's looper; the !! throws if that thread has no Looper, so
     * instances must be built on a looper thread.
     */
    private val handler = Handler(Looper.myLooper()!!)

    private fun connect() {
        if (initializing.compareAndSet(false, true)) {
            Logger.info("bPush init speech service")
            BPushHelper.addListener(tag, object : BPushHelper.ConnectionListener {
                override fun onConnected(newPush : IMPush?) {
                    push = newPush
                    devid = push?.getPushConfig()?.devid
                    account = push?.getPushConfig()?.account
                    // Callbacks are keyed by tag, which is the same key release uses to remove
                    // them.
                    push?.addCallback(tag, pushCallback)
                    push?.addDataCallback(tag, dataCallback)
                    initializing.set(false)
                }

                override fun onDisconnected() {
                    // Dropping the listener here lets the next connect call register a fresh one.
                    BPushHelper.removeListener(tag)
                    this@BasePushRecognizer.push = null
                    initializing.set(false)
                }
            })
        }
    }

    /**
     * Unregisters this instance and drops any pending stop timeouts; the push reference itself is
     * kept.
     */
    fun release() {
        push?.delCallback(tag)
        push?.delDataCallback(tag)
        BPushHelper.removeListener(tag)
        timeoutTimer.cancelAll()
    }

    private val pushCallback = object : IPushCallback {
        override fun onConnected() {}

        override fun onDisconnected() {
            onPushLost()
        }

        override fun onKickUser(reason : String?, detail : String?) {
            onPushLost()
        }

        override fun onBind(bound : Boolean, message : String?) {
            // Only a successful bind that carries a non-empty message counts as ready; every other
            // outcome is reported as lost.
            if (bound && !TextUtils.isEmpty(message)) {
                onPushReady()
            } else {
                onPushLost()
            }
        }

        override fun onUnbind(ok : Boolean, s : String?) {
            onPushLost()
        }

        override fun onAck(messageId : Int) {}

        override fun onReceivePush(mpush : IMPush, type : Int, packet : Packet<*>?) {}

        override fun onReceivePush(mpush : IMPush, type : Int, packet : Packet<*>?, data : ByteArray?) {}

        override fun onDestroy() {
            onPushLost()
        }
    }


    /**
     * Returns the sendPush result, or 10003 when no push is connected. For example, a language
     * with id 5 sends lang "5", and the sign hashes the concatenated config fields.
     */
    fun startSession(messageId : Int, continuousMode : Int, language : Language) : Int {
        this.sessionActive = true
        this.language = language
        this.continuousMode = continuousMode
        languageId = language.id

        val config = AudioConfig()
        config.lang = languageId.toString()
        config.state = "0"
        config.messageId = messageId
        config.sign = FileHashUtils.hash(config.appKey + config.encoding + config.lang + config.salt + config.securityKey)

        Logger.debug("spush start recognize : " + config.toString())
        return sendConfig(config)
    }

    fun stopSession() {
        if (sessionActive) {
            sessionActive = false
            // Timeout keyed by messageId; if no final or completed reply cancels it within 5000
            // ms, handleError receives 5015.
            timeoutTimer.schedule(messageId, 5000)

            val config = AudioConfig()
            config.lang = languageId.toString()
            config.state = "1"
            config.messageId = messageId
            config.sign = FileHashUtils.hash(config.appKey + config.encoding + config.lang + config.salt + config.securityKey)

            Logger.debug("spush stop recognize : " + config.toString())
            sendConfig(config)
        }
    }

    private fun sendConfig(config : AudioConfig) : Int {
        // Remembering the id here makes later sendAudio and stopSession calls use the id of the
        // last config sent.
        messageId = config.messageId
        val request = Content(config)
        val json = GsonHolder.getGson().toJson(request)
        return push?.sendPush(Constant.audioConfigType, config.messageId, json.toByteArray(Constant.PUSH_ENCODE)) ?: 10003
    }

    fun sendAudio(audio : ByteArray) : Int {
        // 5022 means audio arrived outside an active session; it does not trigger a reconnect.
        val ret = if (sessionActive)  {
            push?.sendPush(Constant.audioStreamType, messageId, audio) ?: 10003
        } else {
            5022
        }

        // Push not available: try to connect again
        if (ret == 10003) {
            connect()
        }
        return ret
    }

    // Starts the last session again, at most once per second
    private fun restartSession() {
        language?.let {
            // Example: with the last restart at 10000 ms, a request at 10600 is ignored and one at
            // 11000 restarts the session.
            if (SystemClock.uptimeMillis() - lastRestartTime >= 1000) {
                lastRestartTime = SystemClock.uptimeMillis()
                // Reuses the stored messageId, so replies to the restarted session carry the same
                // id.
                startSession(messageId, continuousMode, it)
            }
        }
    }

    private fun reportError(response : AudioResponse) {
        if (response.code != 0) {
            // Code 10118 is logged but not passed to handleError; code 9052 additionally restarts
            // the session.
            if (response.code != 10118) {
                handleError(response.messageId, response.code)
            }
            if (response.code == 9052) {
                restartSession()
            }
            Logger.info("cloud recognize error : " + response.code + ", response : " + response.msg)
        }
    }

    private fun handleTranscript(response : AudioResponse) {
        reportError(response)

        var transcript = response.transcript ?: ""
        val languageId = try {
            // A missing or non-numeric lang falls back to 0, which findLanguage then looks up in
            // ConfigRepository.
            response.lang!!.toInt()
        } catch (e : Exception) {
            e.printStackTrace()
            0
        }
        // A completed value of "1" marks the end of the session; every other reply is a partial or
        // final transcript.
        if ("1" != response.completed) {
            handlePartialResult(response.messageId, languageId, transcript)
            if (response.isFinal == 1) {
                if (!sessionActive) {
                    // The timer only runs after stopSession, so it is cancelled only when the
                    // session is already stopped.
                    timeoutTimer.cancel(response.messageId)
                }
                if (transcript.isNotEmpty()) {
                    // Example: "hello" becomes "hello," while the session is active and "hello."
                    // after stop. A transcript ending in a space or any listed mark is left
                    // unchanged.
                    val lastCharacter = transcript.substring(transcript.length - 1, transcript.length)
                    if (!Regex(punctuationRegex).containsMatchIn(lastCharacter)) {
                        transcript += if (sessionActive) "," else "."
                    }
                }
                // The continuous flag is true only for continuousMode 1.
                val result = RecognitionResult2(findLanguage(languageId), transcript, response.messageId, this.continuousMode == 1, true)
                handleResult(result)
            }
        } else {
            if (!sessionActive) {
                timeoutTimer.cancel(response.messageId)
                // Finishing is posted 50 ms later on the handler thread, so it follows the final
                // result delivered for that reply.
                handler.postDelayed(object : Runnable {
                    override fun run() {handleFinished(response.messageId)}
                }, 50)
            }
        }
    }

    private val dataCallback = object : IDataCallback {
        override fun onReceiveData(mpush : IMPush, type : Int, messageId : Int, audio : ByteArray?) {
            // Config replies go to handleConfigReply and stream replies to handleTranscript. Any
            // exception while decoding or handling is printed and dropped.
            if (type == Constant.audioStreamType || type == Constant.audioConfigType) {
                if (audio != null) {
                    try {
                        val text = String(audio, Constant.PUSH_ENCODE)
                        Logger.debug("spush receive : " +  text)
                        val response = GsonHolder.getGson().fromJson<AudioResponse>(text, AudioResponse::class.java)
                        if (response != null) {
                            if (type == Constant.audioConfigType) {
                                handleConfigReply(response)
                            } else if (type == Constant.audioStreamType) {
                                handleTranscript(response)
                            }
                        }
                    } catch (e : Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    init {
        // Runs during construction, after handler, pushCallback and dataCallback have been
        // initialized, because those are declared above this block.
        connect()
    }

    private val timeoutTimer = TimeoutScheduler<Int>(object : TimeoutScheduler.TimeoutCallback<Int> {
        override fun onTimeout(sessionId : Int) {
            Logger.info("spush cloud recognition timeout, session = $sessionId")
            handleError(sessionId, 5015)
        }
    })

    /**
     * Prefers the session language when its id matches; otherwise it uses the repository result,
     * whose !! throws if no language has that id.
     */
    private fun findLanguage(languageId : Int) : Language {
        return if (language != null && language!!.id == languageId) {
            language!!
        } else {
             ConfigRepository.getLanguageById(context, languageId)!!
        }
    }
}
