package com.fenrorex.ai.local.asr

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.speech.RecognitionListener
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import com.fenrorex.ai.local.LanguageMap
import com.fenrorex.ai.local.d.MuteController
import com.fenrorex.logger.Logger
import com.fenrorex.universal.entity.language.Language
import com.fenrorex.universal.speech.IRecognition
import com.fenrorex.universal.speech.IRecognitionCallback
import com.fenrorex.universal.speech.RecognitionResult2

/**
 * Offline speech recognition through the device's speech recognizer (the Google app with its
 * offline models). It records the microphone itself: short audio state 1 starts listening for a
 * session and state 3 ends it; the audio the caller writes is not needed.
 */
class LocalAsrEngine(private val context: Context) : IRecognition {

    private val handler = Handler(Looper.getMainLooper())
    private var callback: IRecognitionCallback? = null
    private var language: Language? = null
    private var recognizer: SpeechRecognizer? = null
    private var recognitionMode = -1
    private var recognizing = false
    private var session = 0
    private var muted = false

    override fun callback(callback: IRecognitionCallback): IRecognition {
        this.callback = callback
        return this
    }

    override fun languageSwitcher(language: Language): IRecognition {
        this.language = language
        return this
    }

    override fun startRecognition(mode: Int, language: Language) {
        recognitionMode = mode
        this.language = language
        recognizing = true
    }

    override fun stopRecognition() {
        recognizing = false
        handler.post { recognizer?.stopListening() }
    }

    override fun getRecognitionMode(): Int = recognitionMode

    override fun isRecognition(): Boolean = recognizing

    override fun writeShortAudio(state: Int, session: Int, audio: ByteArray?) {
        when (state) {
            1 -> {
                this.session = session
                handler.post { listen(session) }
            }
            3 -> handler.post { recognizer?.stopListening() }
        }
    }

    override fun writeStreamAudio(audio: ByteArray) {
    }

    override fun writeFileAudio(session: Int, audioFile: String) {
    }

    override fun destroy() {
        recognizing = false
        handler.post {
            recognizer?.destroy()
            recognizer = null
            if (muted) {
                muted = false
                MuteController.unmute(context)
            }
        }
    }

    private fun listen(session: Int) {
        val lang = language ?: return
        if (recognizer == null) {
            recognizer = SpeechRecognizer.createSpeechRecognizer(context)
        }
        recognizer?.setRecognitionListener(Listener(lang, session))
        val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, LanguageMap.getLanguageTag(lang.id))
        intent.putExtra(RecognizerIntent.EXTRA_PREFER_OFFLINE, true)
        Logger.info("local asr listen ${lang.id}, session $session")
        // the recognizer's start and end tones stay off the speaker while it listens
        MuteController.mute(context)
        muted = true
        recognizer?.startListening(intent)
    }

    private inner class Listener(private val lang: Language, private val session: Int) : RecognitionListener {
        override fun onReadyForSpeech(params: Bundle?) {
        }

        override fun onBeginningOfSpeech() {
            callback?.onBeginSpeech()
        }

        override fun onRmsChanged(rmsdB: Float) {
            callback?.onVolume(rmsdB.toInt())
        }

        override fun onBufferReceived(buffer: ByteArray?) {
            if (buffer != null) callback?.onAudio(buffer)
        }

        override fun onEndOfSpeech() {
            callback?.onEndSpeech()
        }

        override fun onError(error: Int) {
            Logger.warn("local asr error $error")
            muted = false
            MuteController.unmute(context)
            callback?.onError(error)
        }

        override fun onResults(results: Bundle?) {
            muted = false
            MuteController.unmute(context)
            val texts = results?.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)
            val text = if (texts.isNullOrEmpty()) "" else texts[0]
            callback?.onResult(RecognitionResult2(lang, text, session, false, true))
            callback?.onFinished()
        }

        override fun onPartialResults(partialResults: Bundle?) {
        }

        override fun onEvent(eventType: Int, params: Bundle?) {
        }
    }
}
