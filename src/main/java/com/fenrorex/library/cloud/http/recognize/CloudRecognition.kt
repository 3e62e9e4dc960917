/*
 * Adapts RecognitionSession to the IRecognition interface for short, buffered utterances.
 * startRecognition or languageSwitcher must set the language, and startRecognition the mode,
 * first; writeShortAudio then drives one session per utterance, with status 1 opening it, 2
 * appending audio and 3 stopping and uploading. Session events are forwarded to the registered
 * IRecognitionCallback.
 */
package com.fenrorex.library.cloud.http.recognize

import android.content.Context
import com.fenrorex.universal.entity.language.Language
import com.fenrorex.universal.speech.IRecognition
import com.fenrorex.universal.speech.IRecognitionCallback
import com.fenrorex.universal.speech.RecognitionResult2

class CloudRecognition(context: Context) : IRecognition {

    private var callback: IRecognitionCallback? = null
    private var recognitionMode = -1
    private var session: RecognitionSession? = null
    private var language: Language? = null
    /**
     * Set on status 1 and cleared only by stopRecognition, so it stays true after a status-3 stop.
     */
    private var recognizing: Boolean = false

    override fun isRecognition(): Boolean {
        return recognizing
    }

    /**
     * Streaming and file audio are ignored; only writeShortAudio feeds a session.
     */
    override fun writeStreamAudio(audio: ByteArray) {
    }

    override fun writeFileAudio(index: Int, audioFile: String) {
    }

    override fun languageSwitcher(language: Language): IRecognition {
        this.language = language
        return this
    }

    override fun getRecognitionMode(): Int {
        return recognitionMode
    }

    override fun callback(callback: IRecognitionCallback): IRecognition {
        this.callback = callback
        return this
    }

    override fun startRecognition(mode: Int, language: Language) {
        recognitionMode = mode
        this.language = language
    }

    override fun writeShortAudio(status: Int, sessionId: Int, bs: ByteArray?) {
        // Audio is handled only in mode 0; in any other mode the call does nothing.
        if (recognitionMode != 0) return

        when (status) {
            1 -> {
                recognizing = true
                // Each status 1 replaces the current session without stopping the previous one.
                startSession(sessionId)
            }
            2 -> bs?.let { buffer ->
                session?.writeAudio(buffer)
            }
            3 -> session?.stop()
        }
    }

    override fun stopRecognition() {
        recognizing = false
        session?.stop()
    }

    override fun destroy() {
        stopRecognition()
    }

    private fun startSession(sessionId: Int) {
        // language!! throws if neither startRecognition nor languageSwitcher has run.
        session = RecognitionSession(sessionId, language!!).apply {
            setCallback(object : ICallback {
                override fun onError(code: Int) {
                    callback?.onError(code)
                }

                override fun onSessionBegin(sessionId: Int) {
                    callback?.onBeginSpeech()
                }

                override fun onSessionEnd(sessionId: Int) {
                    callback?.onEndSpeech()
                }

                // A result also ends the utterance, so onFinished follows every onResult.
                override fun onResult(result: RecognitionResult2) {
                    callback?.onResult(result)
                    callback?.onFinished()
                }

                override fun onVolume(volume: Int) {
                    callback?.onVolume(volume)
                }

            })
            // start runs after the callback is attached, so onBeginSpeech fires synchronously
            // inside writeShortAudio.
            start()
        }
    }
}
