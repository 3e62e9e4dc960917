/*
 * Implements IRecognition by routing audio to one of four recognizers according to recognitionMode
 * and audioSource, keeping at most one live instance of each. Mode 1 starts a push recognizer at
 * once and feeds it through writeStreamAudio. Mode 0 reacts to writeShortAudio events, using the
 * file, continuous or microphone recognizers. Every recognizer reports through internalCallback,
 * which tags results by mode and forwards them to the client callback; language must be set before
 * any recognizer is created.
 */
package com.fenrorex.microsoft.recognizer

import android.content.Context
import com.fenrorex.universal.entity.language.Language
import com.fenrorex.universal.speech.IRecognition
import com.fenrorex.universal.speech.IRecognitionCallback
import com.fenrorex.universal.speech.RecognitionResult2

internal class RecognitionManager(private val context: Context) : IRecognition {
    private var recognizing = false
    private var callback: IRecognitionCallback? = null
    private var language: Language?=null
    private var continuousRecognizer: ContinuousRecognizer? = null
    private var fileRecognizer: FileRecognizer? = null
    private var pushRecognizer: ContinuousRecognition? = null
    private var micRecognizer: MicRecognizer? = null

    /**
     * Zero selects the microphone path in writeShortAudio; any other value means the caller
     * supplies the audio.
     */
    private var audioSource:Int = 1
    /**
     * Stays -1 until startRecognition; 0 is short-audio mode and 1 is stream mode, the only values
     * acted on here.
     */
    private var recognitionMode:Int = -1

    private val internalCallback = object : ICallback {
        override fun onResult(result: RecognitionResult2) {
            // For any mode other than 0 or 1, isStream is left as the recognizer set it.
            when(this@RecognitionManager.recognitionMode){
                0->{
                    result.isStream = false
                }
                1->{
                    result.isStream = true
                }
            }
            this@RecognitionManager.callback?.onResult(result)
        }

        override fun onError(errorCode: Int) {
            this@RecognitionManager.callback?.onError(errorCode)
        }
        // Session events are not forwarded.
        override fun onSessionBegin(sessionId: Int) {

        }
        override fun onSessionEnd(sessionId: Int) {

        }
        override fun onVolume(volume: Int) {
            this@RecognitionManager.callback?.onVolume(volume)
        }
    }

    override fun callback(callback: IRecognitionCallback): IRecognition {
        this.callback = callback
        return this
    }

    override fun destroy() {
        stopRecognition()
    }

    override fun getRecognitionMode(): Int {
        return recognitionMode
    }

    override fun isRecognition(): Boolean {
        return recognizing
    }

    override fun languageSwitcher(language: Language): IRecognition {
        this.language = language
        return this
    }

    override fun audioSourceBy(audioSource: Int): IRecognition {
        this.audioSource = audioSource
        return this
    }

    /**
     * Only mode 1 starts a recognizer here; mode 0 waits for writeShortAudio events.
     */
    override fun startRecognition(mode: Int, language: Language) {
        this.recognizing = true
        this.language = language
        this.recognitionMode = mode
        if (recognitionMode == 1) {
            startPushRecognition()
        }
    }

    /**
     * Stops and drops all four recognizers, so a later start creates fresh instances.
     */
    override fun stopRecognition() {
        recognizing = false
        stopFileRecognition()
        stopContinuousRecognition()
        stopPushRecognition()
        stopMicRecognition()
    }

    /**
     * Not gated on recognizing or mode, unlike writeShortAudio.
     */
    override fun writeFileAudio(timeout: Int, audioFile: String) {
        startFileRecognition(timeout, audioFile)
    }

    /**
     * Ignored unless recognizing in mode 0. With caller-supplied audio, event 0 recognizes one
     * complete buffer, replacing any running file recognizer. Event 1 opens a continuous session,
     * 2 appends to it, and 3 appends a final piece and then closes it. With the microphone, 3
     * stops capture, 2 is ignored, and any other event starts a new mic session.
     */
    override fun writeShortAudio(event: Int, timeout: Int, audio: ByteArray?) {
        when (recognizing && recognitionMode == 0) {
            true -> when {
                this.audioSource != 0 -> when (event) {
                    // a whole utterance in one chunk
                    0 -> {
                        if (audio != null && audio.isNotEmpty()) {
                            startAudioRecognition(timeout, audio)
                        }
                    }

                    // speech begins
                    1 -> {
                        callback?.onBeginSpeech()
                        startContinuousRecognition(timeout)
                    }

                    // speech continues
                    2 -> {
                        if (audio != null && audio.isNotEmpty()) {
                            putContinuousAudio(audio)
                        }
                    }

                    // speech ends
                    3 -> {
                        if (audio != null && audio.isNotEmpty()) {
                            putContinuousAudio(audio)
                        }
                        callback?.onEndSpeech()
                        stopContinuousRecognition()
                    }
                }

                else -> when (event) {
                    2 -> Unit
                    3 -> stopMicRecognition()
                    else -> startMicRecognition(timeout)
                }
            }
            false -> Unit
        }
    }

    /**
     * Does nothing unless mode 1 started a push recognizer.
     */
    override fun writeStreamAudio(audio: ByteArray) {
        pushRecognizer?.putAudio(audio)
    }

    /**
     * Each start method stops any previous instance of the same kind before creating a new one,
     * and sets mCallback before starting it.
     */
    private fun startContinuousRecognition(timeout:Int){
        continuousRecognizer?.stopRecognizer()
        continuousRecognizer = ContinuousRecognizer(timeout,context,language!!)
        continuousRecognizer?.mCallback = internalCallback
        continuousRecognizer?.startRecognizer()
    }

    private fun putContinuousAudio(audio:ByteArray){
        continuousRecognizer?.putAudio(audio)
    }

    /**
     * After this, continuous audio is dropped, since putContinuousAudio uses a null-safe call.
     */
    private fun stopContinuousRecognition() {
        continuousRecognizer?.stopRecognizer()
        continuousRecognizer = null
    }

    private fun startMicRecognition(timeout:Int){
        micRecognizer?.stopRecognizer()
        micRecognizer = MicRecognizer(timeout, context, language!!)
        micRecognizer?.mCallback = internalCallback
        micRecognizer?.startRecognizer()
    }

    private fun stopMicRecognition(){
        micRecognizer?.stopRecognizer()
        micRecognizer = null
    }

    private fun startFileRecognition(timeout: Int, filePath: String) {
        fileRecognizer?.stopRecognizer()
        fileRecognizer = FileRecognizer(timeout, context,language!!)
        fileRecognizer?.mCallback = internalCallback
        fileRecognizer?.recognizeFile(filePath)
    }

    private fun startAudioRecognition(timeout: Int, audio: ByteArray) {
        fileRecognizer?.stopRecognizer()
        fileRecognizer = FileRecognizer(timeout, context,language!!)
        fileRecognizer?.mCallback = internalCallback
        fileRecognizer?.recognizeAudio(audio)
    }

    private fun stopFileRecognition(){
        fileRecognizer?.stopRecognizer()
        fileRecognizer = null
    }

    private fun startPushRecognition() {
        pushRecognizer?.stopRecognizer()
        pushRecognizer = ContinuousRecognition(context, language!!)
        pushRecognizer?.mCallback = internalCallback
        pushRecognizer?.startRecognizer()
    }

    private fun stopPushRecognition(){
        pushRecognizer?.stopRecognizer()
        pushRecognizer = null
    }
}
