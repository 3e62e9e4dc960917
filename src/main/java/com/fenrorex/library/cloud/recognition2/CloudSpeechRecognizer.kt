/*
 * Implements IRecognition on top of BasePushRecognizer. In mode 0, the caller drives each session
 * with status codes through writeShortAudio. In mode 1, startRecognition opens a continuous
 * session, and writeStreamAudio forwards only the frames the VoiceActivityDetector accepts.
 * Results and errors from the base class are passed to the IRecognitionCallback and clear
 * speechStarted. The callback and a language must be set before any audio is written.
 */
package com.fenrorex.library.cloud.recognition2

import android.content.Context
import com.fenrorex.ai.websocket.entity.AudioResponse
import com.fenrorex.logger.Logger
import com.fenrorex.universal.audio.DeviceInfo2
import com.fenrorex.universal.audio.FileUtils
import com.fenrorex.universal.entity.language.Language
import com.fenrorex.universal.speech.IRecognition
import com.fenrorex.universal.speech.IRecognitionCallback
import com.fenrorex.universal.speech.RecognitionResult2
import com.fenrorex.universal.speech.VoiceActivityDetector
import java.nio.ByteBuffer

class CloudSpeechRecognizer(context : Context) : BasePushRecognizer(context), IRecognition {

    private var callback : IRecognitionCallback? = null
    private var language2 : Language? = null

    private var recognizing = false
    private var audioBuffer : ByteBuffer? = null
    /**
     * Set when status 1 begins an utterance and cleared on result, error or destroy. onPushLost
     * reports 5008 only while it is set.
     */
    private var speechStarted = false
    private val chunkSize = 1024 * 4
    private val maxSilenceMs = 2000
    private val minSpeechMs = 1000
    /**
     * Stays -1 until startRecognition, so both write paths ignore audio until then.
     */
    private var recognitionMode = -1

    /**
     * Configured with 2000 ms of allowed silence and 1000 ms of minimum speech; a mute event is
     * reported as error 10118.
     */
    private val silenceDetector : VoiceActivityDetector = VoiceActivityDetector(maxSilenceMs, minSpeechMs, object : VoiceActivityDetector.VoiceCallback {
        override fun onSpeaking() { callback?.onBeginSpeech() }
        override fun onEndSpeak() { callback?.onEndSpeech() }
        override fun onMute() { callback?.onError(10118) }
        override fun onVolume(volume : Int) {callback?.onVolume(volume)}
    })

    // Reports the volume of the first chunk of the given audio
    private fun reportVolume(data : ByteArray) {
        if (data.isNotEmpty()) {
            val len = chunkSize
            // Example: a 10000-byte buffer is measured on its first 4096 bytes, while a 1000-byte
            // buffer is measured whole.
            val chunk = if (data.size in len..Int.MAX_VALUE) data.copyOfRange(0, len) else data
            val volume = DeviceInfo2.getAudioLevel(chunk)
            callback?.onVolume(volume)
        }
    }

    override fun callback(callback : IRecognitionCallback) : IRecognition {
        this.callback = callback
        return this
    }

    /**
     * stopRecognition runs before release so the stop config is sent while the callbacks are still
     * registered.
     */
    override fun destroy() {
        speechStarted = false
        stopRecognition()
        release()
    }

    override fun getRecognitionMode() : Int {
        return recognitionMode
    }

    override fun isRecognition() : Boolean {
        return recognizing
    }

    override fun languageSwitcher(language : Language) : IRecognition {
        this.language2 = language
        return this
    }

    override fun onPushReady() {}

    override fun onPushLost() {
        if (speechStarted) {
            callback?.onError(5008)
        }
    }

    override fun handleConfigReply(response : AudioResponse) {
        Logger.debug("spush recognize, set config reply : $response")
    }

    override fun handlePartialResult(messageId : Int, languageId : Int, text : String?) {}

    override fun handleResult(result : RecognitionResult2) {
        speechStarted = false
        callback?.onResult(result)
    }

    override fun handleError(messageId : Int, code : Int) {
        speechStarted = false
        callback?.onError(code)
    }

    override fun handleFinished(messageId : Int) {
        callback?.onFinished()
    }

    /**
     * Mode 1 starts a continuous session at once with messageId 0; mode 0 waits for
     * writeShortAudio.
     */
    override fun startRecognition(mode : Int, language : Language) {
        this.recognitionMode = mode
        this.language2 = language
        this.recognizing = true
        language.id
        if (mode == 1) {
            startSession(0, 1, language)
        }
    }

    override fun stopRecognition() {
        // Sends the stop config only if a session is active, so repeated calls are harmless.
        stopSession()
        recognizing = false
        audioBuffer?.clear()
        audioBuffer = null
    }

    override fun writeFileAudio(messageId : Int, audioFile : String) {
        val data = FileUtils.readFileBytes(audioFile)
        if (data != null) {
            // The whole file is sent as one one-shot status 0 request.
            writeShortAudio(0, messageId, data)
        }
    }

    /**
     * Status 0 starts, sends and stops in one call; status 1 begins an utterance, 2 continues it
     * and 3 ends it. The !! requires languageSwitcher or startRecognition to have set a language
     * first.
     */
    override fun writeShortAudio(status : Int, messageId : Int, audio : ByteArray?) {
        if (this.recognitionMode == 0) {
            audio?.let { reportVolume(it) }
            when (status) {
                0 -> {
                    if (audio != null){
                        startSession(messageId, 0, language2!!)
                        sendAudio(audio)
                        // Stopping arms the 5 second timeout, which ends in a result, a finish or
                        // error 5015.
                        stopSession()
                    }
                }
                1 -> {
                    speechStarted = true
                    callback?.onBeginSpeech()
                    startSession(messageId, 0, language2!!)
                    audio?.let { sendAudio(it) }
                }
                2 -> {
                    audio?.let { reportVolume(it)
                        sendAudio(it) }
                }
                3 -> {
                    callback?.onEndSpeech()
                    stopSession()
                }
            }
        }
    }

    override fun writeStreamAudio(audio : ByteArray) {
        // Frames are dropped whenever process returns false.
        if (this.recognitionMode == 1 && silenceDetector.process(audio)) {
            sendAudio(audio)
        }
    }
}
