/*
 * Adapts a Cloud Speech client to the app's IRecognition interface, routing audio to a file,
 * short-timeout or streaming recognizer depending on the mode given to startRecognition and the
 * state passed with each chunk. All recognizers share one SpeechClient, which createSpeechClient
 * rebuilds on demand behind an atomic flag; the init block starts the first build on a background
 * coroutine. Each recognizer gets a SynthesisProperty holding the request id, language, optional
 * file name and current client, and reports through one listener that forwards to the registered
 * callback. A language must be set before any recognizer starts, since the properties dereference
 * it with !!.
 */
package com.fenrorex.google.speech

import android.content.Context
import android.text.TextUtils
import com.fenrorex.logger.Logger
import com.fenrorex.universal.audio.ConfigRepository
import com.fenrorex.universal.entity.language.Language
import com.fenrorex.universal.speech.IRecognition
import com.fenrorex.universal.speech.IRecognitionCallback
import com.fenrorex.universal.speech.RecognitionResult2
import com.google.api.gax.core.CredentialsProvider
import com.google.auth.oauth2.GoogleCredentials
import com.google.cloud.speech.v1.SpeechClient
import com.google.cloud.speech.v1.SpeechSettings
import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.InputStream
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class GoogleRecognition(private val context: Context) : IRecognition {

    private var callback: IRecognitionCallback? = null
    private var speechClient: SpeechClient? = null
    private var language: Language? = null

    private var fileRecognizer: FileRecognizer? = null
    private var shortRecognizer: TimeoutStreamRecognizer? = null
    private var streamRecognizer: StreamRecognizer? = null

    //Whether need to recreate speechClient
    private var needsNewClient = false
    /**
     * Set while a client is being built; a concurrent caller skips building and returns whatever
     * client is current, possibly the old one or null.
     */
    private val clientCreating = AtomicBoolean(false)

    private var recognizing = false
    /**
     * Id of the latest short-audio request; onTimeout ignores timeouts carrying any other id.
     */
    private var requestId = -1
    /**
     * Stays -1 until startRecognition runs; 1 selects streaming, 0 enables writeShortAudio, and
     * other values start nothing.
     */
    private var recognitionMode = -1

    init {
        Logger.info("init speech recognition")
        // Until this finishes, speechClient is null; a recognizer started meanwhile either builds
        // its own client or, if this build is still running, receives null.
        GlobalScope.launch {
            speechClient = createSpeechClient(true)
        }
        Logger.info("init speech recognition ok")
    }

    /**
     * Prefers the key string from the recognizer entry of key config 1 and falls back to the
     * bundled raw credential resource when that key is null or empty.
     */
    private fun getCredentialsStream(): InputStream? {
        val keyConfig = ConfigRepository.getKeyConfig(context, 1)
        val keyItem = keyConfig?.recognizer
        var stream: InputStream? = null
        if (!TextUtils.isEmpty(keyItem?.key)) {
            stream = ByteArrayInputStream(keyItem!!.key!!.toByteArray())
        }
        if (stream == null) {
            stream = context.resources?.openRawResource(R.raw.credential)
        }
        return stream
    }

    /**
     * Rebuilds when restart is true, when a timeout set needsNewClient, or when the current client
     * is missing, shut down or terminated; otherwise it returns the existing client unchanged.
     */
    private fun createSpeechClient(restart: Boolean): SpeechClient? {
        if (clientCreating.compareAndSet(false, true)) {
            try {
            val old = speechClient
            if ((needsNewClient || restart || old == null || old.isShutdown || old.isTerminated)) {
                needsNewClient = false
                speechClient = SpeechClient.create(
                    SpeechSettings.newBuilder().also { b -> GoogleServerSettings.channel()?.let { b.transportChannelProvider = it } }.setCredentialsProvider(object : CredentialsProvider {
                        @Throws(IOException::class)
                        override fun getCredentials(): GoogleCredentials {
                            // Credentials are read only when the client asks for them, so a null
                            // stream fails here rather than while building the settings.
                            return GoogleCredentials.fromStream(getCredentialsStream()!!, GoogleServerSettings.tokens)
                        }
                    }).build()
                )
                // The old client is shut down only after the field already holds its replacement.
                old?.shutdown()
            }
            } finally {
                // Cleared in finally so a failed create does not block every later rebuild.
                clientCreating.set(false)
            }
        }
        return speechClient
    }

    override fun callback(callback: IRecognitionCallback): IRecognition {
        this@GoogleRecognition.callback = callback
        return this@GoogleRecognition
    }

    override fun destroy() {
        speechClient?.shutdown()
    }

    override fun getRecognitionMode(): Int {
        return recognitionMode
    }

    override fun isRecognition(): Boolean {
        return recognizing
    }

    override fun languageSwitcher(language: Language): IRecognition {
        this@GoogleRecognition.language = language
        // In stream mode the running recognizer gets the new language at once; other modes pick it
        // up only when their next recognizer starts.
        if (recognitionMode == 1) {
            val property = SynthesisProperty(context, 0, language, false, null, createSpeechClient(false))
            streamRecognizer?.property = property
        }
        return this@GoogleRecognition
    }

    override fun startRecognition(mode: Int, language: Language) {
        recognitionMode = mode
        recognizing = true
        this@GoogleRecognition.language = language
        // Only mode 1 starts a recognizer here; in mode 0 work begins when writeShortAudio
        // receives state 0 or 1.
        if (recognitionMode == 1) {
            startStreamRecognition()
        }
    }

    override fun stopRecognition() {
        recognizing = false
        stopShortRecognition()
        stopStreamRecognition()
    }

    override fun writeFileAudio(requestId: Int, audioFile: String) {
        startFileRecognition(requestId, audioFile)
    }

    override fun writeShortAudio(state: Int, requestId: Int, audio: ByteArray?) {
        this@GoogleRecognition.requestId = requestId
        if (recognitionMode == 0) {
            // 0: whole audio, 1: start, 2: more audio, 3: stop
            when (state) {
                0 -> {
                    if (audio != null && audio.isNotEmpty()) {
                        // Runs a one-shot file recognizer without a file name and feeds it the
                        // whole buffer.
                        startFileRecognition(requestId, null)
                        fileRecognizer?.writeAudio(audio)
                    }
                }
                1 -> {
                    startShortRecognition(requestId, audio)
                }
                2 -> {
                    if (audio != null && audio.isNotEmpty()) {
                        shortRecognizer?.writeAudio(audio)
                    }
                }
                3 -> {
                    stopShortRecognition()
                }
            }
        }
    }

    override fun writeStreamAudio(audio: ByteArray) {
        streamRecognizer?.writeAudio(audio)
    }

    private fun startShortRecognition(requestId: Int, audio: ByteArray?) {
        try {
            // Stops any earlier short recognizer first; failures, including a null language, are
            // only printed and never reach the callback.
            shortRecognizer?.stop()
            shortRecognizer = TimeoutStreamRecognizer(
                SynthesisProperty(context, requestId, language!!, false, null, createSpeechClient(false))
            )
            shortRecognizer?.mCallback = listener
            shortRecognizer?.start()
            if (audio != null && audio.isNotEmpty()) {
                shortRecognizer?.writeAudio(audio)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun stopShortRecognition() {
        shortRecognizer?.stop()
        shortRecognizer = null
    }

    private fun startStreamRecognition() {
        try {
            // Stream recognizers always use request id 0.
            streamRecognizer?.stop()
            Logger.info("start stream recognize by 1")
            streamRecognizer = StreamRecognizer(
                SynthesisProperty(context, 0, language!!, false, null, createSpeechClient(false))
            )
            streamRecognizer?.mCallback = listener
            streamRecognizer?.start()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun stopStreamRecognition() {
        Logger.info("stop stream recognize by 1")
        streamRecognizer?.stop()
        streamRecognizer = null
    }

    /**
     * Unlike the other start methods, a failure here also reports onFinished to the callback.
     */
    private fun startFileRecognition(requestId: Int, fileName: String?) {
        try {
            fileRecognizer = FileRecognizer(
                SynthesisProperty(context, requestId, language!!, false, fileName, createSpeechClient(false))
            )
            fileRecognizer?.mCallback = listener
            fileRecognizer?.start()
        } catch (e: Exception) {
            e.printStackTrace()
            callback?.onFinished()
        }

    }

    private val listener = object : ICallback {
        override fun onError(requestId: Int, errorCode: Int) {
            callback?.onError(errorCode)
        }

        // Forces a rebuild; if another build is in progress this returns the current client, which
        // may be null.
        override fun resetSpeechApi(): SpeechClient? {
            return createSpeechClient(true)
        }

        override fun onTimeout(requestId: Int) {
            // A matching timeout marks the client for rebuild on the next createSpeechClient call
            // and reports error 1006.
            if (requestId == this@GoogleRecognition.requestId) {
                needsNewClient = true
                callback?.onError(1006)
                Logger.info("engine 1, recognize timeout")
            }
        }

        override fun onResult(result: RecognitionResult2) {
            callback?.onResult(result)
        }

        // Interim text is not forwarded to the callback.
        override fun onInterimResults(requestId: Int, lastResult: Int, text: String?) {

        }

        override fun onVolume(requestId: Int, volume: Int) {
            callback?.onVolume(volume)
        }

        override fun onFinished(requestId: Int) {
            callback?.onFinished()
        }
    }
}
