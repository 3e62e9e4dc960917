/*
 * Adapts a WebSocket speech client to the IRecognition interface in two modes chosen by
 * startRecognition. In mode 1, one session is opened at start, and streamed audio passes through a
 * voice activity detector that decides what reaches the socket and drives the begin, end, mute and
 * volume callbacks. In mode 0, the caller drives each session through writeShortAudio states that
 * open, feed or close the socket under the caller's session id. Socket events come back through
 * ICallback and are relayed to the registered IRecognitionCallback, and the speaking flag decides
 * whether a disconnect is reported as an error.
 */
package com.fenrorex.ai.websocket

import android.content.Context
import com.fenrorex.ai.websocket.entity.AudioResponse
import com.fenrorex.ai.websocket.entity.Config
import com.fenrorex.logger.Logger
import com.fenrorex.universal.audio.DeviceInfo2
import com.fenrorex.universal.audio.FileUtils
import com.fenrorex.universal.entity.language.Language
import com.fenrorex.universal.speech.IRecognition
import com.fenrorex.universal.speech.IRecognitionCallback
import com.fenrorex.universal.speech.RecognitionResult2
import com.fenrorex.universal.speech.VoiceActivityDetector
import java.nio.ByteBuffer
import java.util.concurrent.atomic.AtomicInteger

class WebSocketRecognition(private val context: Context) : IRecognition, ICallback {

    private var callback: IRecognitionCallback? = null
    /**
     * Starts at -1, so every audio write is ignored until startRecognition sets mode 0 or 1.
     */
    private var recognitionMode: Int = -1

    override fun getRecognitionMode(): Int = recognitionMode

    /**
     * Upper bound in bytes on how much of each chunk notifyVolume measures.
     */
    private val sampleSize = 4096
    private var recognizing = false
    private var audioBuffer: ByteBuffer? = null
    /**
     * Set only when a mode 0 session starts with state 1, and cleared on result, error or destroy;
     * onDisconnected reports an error only while it is true.
     */
    private var speaking = false
    private val maxSpeechMs = 2000
    private val silenceMs = 1000

    /**
     * Supplies session ids for mode 1 only; incrementAndGet makes the first id 1.
     */
    private val sessionCounter = AtomicInteger(0)
    private var language: Language? = null
    private val webSocketClient = SpeechWebSocketManager(context)
    /**
     * Used only in mode 1; its events are relayed to the registered callback, and the mute event
     * surfaces as error 10118.
     */
    private val vadDetector = VoiceActivityDetector(maxSpeechMs, silenceMs, object :
            VoiceActivityDetector.VoiceCallback {

        override fun onSpeaking() {
            callback?.onBeginSpeech()
        }

        override fun onEndSpeak() {
            callback?.onEndSpeech()
        }

        override fun onMute() {
            callback?.onError(10118)
        }

        override fun onVolume(db: Int) {
            callback?.onVolume(db)
        }
    })

    override fun callback(callback: IRecognitionCallback): IRecognition {
        this.callback = callback
        return this
    }

    override fun destroy() {
        // Cleared before stopping so that a disconnect reported after this point does not raise
        // error 5008.
        speaking = false
        stopRecognition()
    }

    override fun isRecognition(): Boolean {
        return recognizing
    }

    /**
     * 开始识别
     */
    override fun startRecognition(mode: Int, language: Language) {
        recognitionMode = mode
        this.language = language
        language.id

        recognizing = true
        // Re-registered on every start so that socket events reach this instance.
        webSocketClient.setCallback(this)
        // Only streaming mode opens a session here; in mode 0, writeShortAudio opens sessions per
        // utterance.
        if (mode == 1) {
            val config = Config()
            config.language = language
            config.recogMode = 1
            config.sessionId = sessionCounter.incrementAndGet()
            webSocketClient.start(config)
        }
    }

    /**
     * 停止识别
     */
    override fun stopRecognition() {
        webSocketClient.stop()
        recognizing = false
        audioBuffer?.clear()
        audioBuffer = null
    }

    override fun writeFileAudio(session: Int, audioFile: String) {
        // A file that cannot be read is skipped silently; otherwise the whole file is sent as one
        // state 0 chunk, so this has effect only in mode 0.
        val bytes = FileUtils.readFileBytes(audioFile) ?: return
        writeShortAudio(0, session, bytes)
    }

    override fun writeShortAudio(state: Int, session: Int, dataArray: ByteArray?) {
        if (recognitionMode != 0)
            return

        if (dataArray != null) {
            notifyVolume(dataArray)
        }
        // State 0 sends a complete utterance in one start, send, stop sequence; 1 opens a session
        // and marks speaking; 2 appends audio; 3 reports end of speech and closes the session; any
        // other state only reports volume.
        when (state) {
            0 /*start with end*/ -> if (dataArray != null) {
                val config = Config()
                config.language = language
                config.recogMode = 0
                config.sessionId = session
                webSocketClient.start(config)
                webSocketClient.sendAudio(dataArray)
                webSocketClient.stop()
            }
            1 /*start*/ -> {
                speaking = true
                callback?.onBeginSpeech()
                val config = Config()
                config.language = language
                config.recogMode = 0
                config.sessionId = session
                webSocketClient.start(config)
                if (dataArray != null)
                    webSocketClient.sendAudio(dataArray)
            }
            2 /*ing*/ -> if (dataArray != null) {
                webSocketClient.sendAudio(dataArray)
            }
            3 /*end*/ -> {
                callback?.onEndSpeech()
                webSocketClient.stop()
            }
        }
    }

    override fun writeStreamAudio(audio: ByteArray) {
        if (recognitionMode != 1)
            return

        // Only audio the detector accepts is sent; rejected chunks never reach the socket.
        if (vadDetector.process(audio)) {
            webSocketClient.sendAudio(audio)
        }
    }

    override fun onConnected() {

    }

    override fun onDisconnected() {
        if (speaking) {
            callback?.onError(5008)
        }
    }

    override fun onReplyConfig(content: AudioResponse) {
        Logger.info("web recognize, set config reply : $content")
    }

    /**
     * Interim text is not forwarded, so callers receive only final results through onResult.
     */
    override fun onInterimResults(session: Int, langId: Int, text: String?) {

    }

    override fun onResult(result: RecognitionResult2) {
        speaking = false
        callback?.onResult(result)
    }

    override fun onError(session: Int, error: Int) {
        speaking = false
        callback?.onError(error)
    }

    override fun onFinished(session: Int) {
        callback?.onFinished()
    }

    private fun notifyVolume(dataArray: ByteArray) {
        if (dataArray.size > 0) {
            // Measures at most the first sampleSize bytes: a 10000-byte chunk is measured on bytes
            // 0 to 4095, while a 1000-byte chunk is measured whole.
            val volume = if (sampleSize > dataArray.size || Int.MAX_VALUE < dataArray.size) {
                DeviceInfo2.getAudioLevel(dataArray)
            } else {
                DeviceInfo2.getAudioLevel(dataArray.copyOfRange(0, sampleSize))
            }
            callback?.onVolume(volume)
        }
    }

    /**
     * Changes only the language used for configs built later; an already open mode 1 session keeps
     * its config until startRecognition runs again.
     */
    override fun languageSwitcher(language: Language): IRecognition {
        this.language = language
        return this
    }

}
