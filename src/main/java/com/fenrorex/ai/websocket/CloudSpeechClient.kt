/*
 * Streams audio to a cloud speech recognizer over a WebSocket and turns its JSON replies into
 * callbacks. start opens the socket on the recognition executor and sends a config packet with
 * state "0". sendAudio sends Base64 audio packets. finishSession sends state "1" and arms a
 * 6-second timeout. Replies arrive on the socket thread in SocketClient.onMessage and are routed
 * to handleRecognition or onReplyConfig, which drive ICallback. The running flag, the atomic
 * connection state and lastCode are shared by the caller, executor and socket threads.
 */
package com.fenrorex.ai.websocket

import android.content.Context
import android.os.SystemClock
import com.bpush.util.crypto.Base64
import com.fenrorex.ai.websocket.entity.AudioConfig
import com.fenrorex.ai.websocket.entity.AudioResponse
import com.fenrorex.ai.websocket.entity.AudioStream
import com.fenrorex.ai.websocket.entity.Config
import com.fenrorex.ai.websocket.entity.Content
import com.fenrorex.ai.websocket.entity.Packet
import com.fenrorex.ai.websocket.entity.ReplyContent
import com.fenrorex.logger.Logger
import com.fenrorex.universal.audio.ConfigRepository
import com.fenrorex.universal.audio.FileHashUtils
import com.fenrorex.universal.config.SocketSettings
import com.fenrorex.universal.entity.language.Language
import com.fenrorex.universal.gson.GsonHolder
import com.fenrorex.universal.speech.RecognitionResult2
import com.fenrorex.universal.thread.ThreadPoolManager
import com.google.gson.reflect.TypeToken
import org.java_websocket.client.WebSocketClient
import org.java_websocket.handshake.ServerHandshake
import java.lang.ref.WeakReference
import java.net.URI
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.atomic.AtomicInteger

/**
 * 语音识别Client
 */
class CloudSpeechClient(context: Context){

    /**
     * Character class tested against the last character of a final transcript; a match means no
     * separator is appended.
     */
    private val punctuation = "[!:;,.?！……；：。， 、？]"
    private val idleState = 2
    private val connectedState = 0
    private val busyState = 1
    /**
     * Only connect's compareAndSet moves it from idle to busy, so only one of several concurrent
     * connect calls opens a socket; onOpen, onClose and disconnect set it afterwards.
     */
    private val state = AtomicInteger(idleState)
    private val addressProvider = AddressProvider()
    private var client:WebSocketClient? = null
    private var config:Config? = null
    private var callback: ICallback? = null
    /**
     * Replaced on each startTimeout because a cancelled java.util.Timer throws when asked to
     * schedule again.
     */
    private lateinit var timeoutTimer: Timer
    private var sessionId:Int = 0
    private var languageId:Int = 0
    /**
     * Set by the caller and read from executor and socket threads; true from start until
     * finishSession.
     */
    @Volatile
    private var running = false
    /**
     * Uptime of the last config resend, used to limit resendConfig to once per second.
     */
    private var lastSendTime: Long = 0
    /**
     * Code of the most recent parsed reply, -1 before any; 9052 here makes the next sendMessage
     * try resendConfig.
     */
    private var lastCode = -1

    private var recogMode = -1

    /**
     * Held weakly so this client does not keep the Context alive; findLanguage falls back to a
     * plain Language once it is gone.
     */
    private val contextRef = WeakReference(context)

    fun setCallback(c: ICallback?) {
        callback = c
    }

    fun getCallback(): ICallback? {
        return callback
    }

    private fun startTimeout() {

        if (::timeoutTimer.isInitialized) {
            timeoutTimer.cancel()
        }

        timeoutTimer = Timer()
        // Fires once after 6000 ms unless cancelled first; it reports 5015 for the current session
        // and closes the socket.
        timeoutTimer.schedule(object : TimerTask() {
            override fun run() {
                Logger.debug("websocket timeout : $sessionId")
                callback?.onError(sessionId, 5015)
                disconnect()
            }

        },6000)
    }

    private fun cancelTimeout() {
        if (::timeoutTimer.isInitialized) {
            timeoutTimer.cancel()
        }
    }

    /**
     * Returns the first resolved address, or null when the provider yields none.
     */
    private fun resolveServiceUrl():String? {
        val address = addressProvider.resolve("https://stt-api.service.example/websocket")
        if (address != null && address.isNotEmpty()) {
            return address[0]
        }
        return null
    }

    private fun connect() {
        getExecutor().execute {
            Logger.debug("start connect, $state")
            // Only an idle client starts a connection; when one is busy or connected, the task
            // goes straight to waiting.
            if (state.compareAndSet(idleState, busyState)) {
                try {
                    val url = resolveServiceUrl()
                    Logger.debug("connect $url")
                    if (url != null && url.isNotEmpty()) {
                        val uri = URI(SocketSettings.url("wss://${url}"))
                        client = SocketClient(uri)
                        client?.connect()
                    } else{
                        // Without an address the state returns to idle, so a later start can try
                        // again.
                        state.set(idleState)
                        Logger.warn("websocket, get service url is null")
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    state.set(idleState)
                }
            }
            // Runs even when compareAndSet failed, so the task also waits on a connect already in
            // progress.
            waitForConnection(3000)
        }
    }

    /**
     * Polls every 10 ms while the state is busy and a session runs, for at most timeMS/10 rounds;
     * 3000 gives 300 rounds, about 3 s. onOpen, onClose or finishSession end it early.
     */
    private fun waitForConnection(timeMS:Long){
        var left = timeMS / 10
        while (state.get() == busyState && running) {
            if (left-- > 0) {
                sleep(10)
            } else {
                break
            }
        }
    }



    private fun sleep(timeMS:Long){
        try {
            Thread.sleep(timeMS)
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    fun stop() {
        // finishSession is queued before the disconnect task, and the timeout it arms is cancelled
        // right after, so stop never produces a 5015.
        finishSession()
        getExecutor().execute { disconnect() }
        cancelTimeout()
    }

    private fun disconnect() {
        // The state goes idle before close, so a new connect can begin before onClose arrives.
        state.set(idleState)
        client?.close()
        Logger.debug("disconnect")
    }

    fun start(params: Config) {
        running = true
        // connect only queues work, so the config packet below is queued right behind it;
        // sendMessage drops it if the socket is not open when its task runs.
        connect()
        sessionId = params.getSessionId()
        recogMode = params.getRecogMode()
        val language = params.getLanguage()
        languageId = language.getId()
        config = params

        val content = AudioConfig()
        content.setLang(languageId.toString())
        content.setState("0")
        content.setMessageId(sessionId)
        content.setSign(generateSign(content))
        sendConfigPacket(params,content)
    }

    fun finishSession() {
        // Does nothing unless a session is running. Afterwards sendAudio returns 5004, and the
        // socket stays open until a completed reply, the timeout, an error or stop.
        if (!running) return
        running = false
        startTimeout()

        val content = AudioConfig()
        content.setLang(languageId.toString())
        content.setState("1")
        content.setMessageId(sessionId)
        content.setSign(generateSign(content))
        sendConfigPacket(config, content)
    }

    /**
     * Signs the concatenation of appKey, encoding, lang, salt and securityKey, so lang must be set
     * before calling; throws if FileHashUtils.sign returns null.
     */
    private fun generateSign(content: AudioConfig): String {
        val raw = content.appKey + content.encoding + content.lang + content.salt + content.securityKey
        return FileHashUtils.sign(raw)!!
    }

    /**
     * Restarts through start, which sends a fresh state "0" config and connects only if idle. A
     * call within 1000 ms of the last resend is ignored: at uptime 5000 and 5400 only the first
     * resends.
     */
    private fun resendConfig(config: Config?){

        if (config == null) return
        if (!running) return

        val current = SystemClock.uptimeMillis()
        if ((current - lastSendTime) >= 1000) {
            lastSendTime = current
            start(config)
        }
    }

    /**
     * Returns 0 at once; the actual send runs later on the executor and is dropped when config is
     * null or the socket is not open.
     */
    private fun sendMessage(config: Config?,message: String):Int {
        getExecutor().execute {
            config?.getSessionId() ?: run {
                Logger.debug("session is null, $message")
                return@execute
            }

            if (client?.isOpen != true) return@execute

            if (lastCode == 9052) {
                resendConfig(config)
            }

            try {
                if (client?.isOpen != true) return@execute
                client?.send(message)
            }catch (e:Exception){
                e.printStackTrace()
            }
        }
        return 0
    }

    /**
     * Wraps the config in a cmd 27 packet keyed by its message id; params only decides whether
     * sendMessage goes ahead.
     */
    private fun sendConfigPacket(params: Config?,config:AudioConfig): Int {
        val content = Content<AudioConfig>()
        content.setBody(config)

        val packet = Packet<Content<AudioConfig>>()
        packet.setCmd(27)
        packet.setFlags(16)
        packet.setBody(content)
        packet.setSessionId(config.getMessageId())
        val message = GsonHolder.getGson().toJson(packet)
        return sendMessage(params,message)
    }

    /**
     * Returns 5004 when no session runs, otherwise sendMessage's 0; the audio is Base64-encoded
     * into a cmd 26 packet tagged with the current session id.
     */
    fun sendAudio(audio:ByteArray):Int{

        if (!running) return 5004

        val packet = Packet<AudioStream>()
        packet.setCmd(26)
        packet.setFlags(16)
        packet.setSessionId(sessionId)

        val audioStream = AudioStream()
        val audioContent = Base64.getEncoder().encodeToString(audio)
        audioStream.setAudiobuffer(audioContent)
        packet.setBody(audioStream)
        val message = GsonHolder.getGson().toJson(packet)
        return sendMessage(config, message)
    }

    private fun reportError(response: AudioResponse) {

        val errorCode = response.getCode()
        if (errorCode != 0) {
            // 10118 is never reported and 9052 only while running; every non-zero code is still
            // logged.
            if (errorCode != 10118
                && (errorCode != 9052 || running)) {
                callback?.onError(response.getMessageId(), errorCode)
            }
            Logger.error("web recognize error : ${response.getCode()}, response : ${response.getMsg()}")
        }
    }

    private fun handleRecognition(response: AudioResponse) {
        reportError(response)

        var langId = 0
        val results = response.getTranscript() ?: ""
        try {
            // A missing or non-numeric lang leaves langId at 0.
            langId = response.getLang()?.toInt() ?: 0
        } catch (e: Exception) {
            e.printStackTrace()
        }

        Logger.debug("web cloud recognize result : ${response.getTranscript()}")
        // Replies not marked completed carry transcripts: each goes to onInterimResults, and those
        // with isFinal 1 also become a RecognitionResult2.
        if ("1" != response.getCompleted()) {
            callback?.onInterimResults(response.getMessageId(),langId,results)
            if (response.getIsFinal() == 1) {
                // After finishSession a final result counts as the end of speech, so the pending
                // timeout is cancelled.
                if (!running) cancelTimeout()
                val media: String
                var buff = results
                // Example: "hello" becomes "hello," while running and "hello." after
                // finishSession, "hello?" is kept as is, and an empty transcript stays empty.
                if (buff.isNotEmpty()) {
                    val length = buff.length
                    media = buff.substring(length - 1, length)
                    // end the sentence unless it already ends with punctuation
                    if (!punctuation.toRegex().containsMatchIn(media)) {
                        buff += if (running) "," else "."
                    }
                }

                val result = RecognitionResult2(findLanguage(langId),buff,response.getMessageId(),recogMode == 1,true)
                callback?.onResult(result)
            }
        } else {
            // A completed reply while running is ignored; after finishSession it ends the session
            // and closes the socket.
            if (!running) {
                cancelTimeout()
                callback?.onFinished(response.getMessageId())
                disconnect()
            }
        }
    }

    private fun findLanguage(id: Int): Language {

        // The configured language is reused when the ids match. Otherwise it is looked up by id,
        // and a plain Language() is used once the context has been collected or the id is unknown.
        if (config?.getLanguage()?.getId() == id) {
            return config?.getLanguage() ?: throw NullPointerException()
        }
        val context = contextRef.get() ?: return Language()
        return ConfigRepository.getLanguageById(context, id) ?: Language()
    }

    private inner class SocketClient(url: URI): WebSocketClient(url){

        override fun onOpen(handshakedata: ServerHandshake?) {
            // Leaving busy ends the polling in waitForConnection.
            state.set(connectedState)
            callback?.onConnected()
            Logger.debug("onOpen ${handshakedata?.httpStatus}, ${handshakedata?.httpStatusMessage}" )
        }

        override fun onClose(code: Int, reason: String?, remote: Boolean) {
            state.set(idleState)
            callback?.onDisconnected()
            Logger.debug("onClose $code, $reason, $reason")
            // 1007 is reported only when the socket closes while a session still runs.
            if (running) {
                callback?.onError(sessionId, 1007)
            }
        }

        override fun onMessage(message: String?) {
            message?.let {
                try {
                    val type = object : TypeToken<Packet<ReplyContent<String>>>(){}.type
                    val reply = GsonHolder.getGson().fromJson<Packet<ReplyContent<String>>>(message, type)
                    // The AudioResponse arrives as a JSON string inside the reply body; a missing
                    // body or bad JSON throws, and the message is dropped after the trace is
                    // printed.
                    val content = reply.body!!.getContent()
                    val audioResponse = GsonHolder.getGson().fromJson(content, AudioResponse::class.java)
                    // Recorded for every parsed reply before dispatch, including replies whose cmd
                    // is neither 26 nor 27, which are otherwise ignored.
                    lastCode = audioResponse.getCode()
                    when(reply.cmd) {
                        26.toByte() -> handleRecognition(audioResponse)
                        27.toByte() -> callback?.onReplyConfig(audioResponse)
                    }
                }catch (e:Exception){
                    e.printStackTrace()
                }
            }
        }

        override fun onError(ex: Exception?) {
            Logger.debug("onError : $ex")
            // Any socket error reports 1007 and closes the socket, whether or not a session runs.
            callback?.onError(sessionId, 1007)
            cancelTimeout()
            disconnect()
        }
    }

    private fun getExecutor(): ThreadPoolExecutor = ThreadPoolManager.getInstance().getRecognitionExecutor()

}
