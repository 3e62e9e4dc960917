/*
 * Runs one continuous speech recognition session on the Speech SDK. The constructor builds a
 * SpeechConfig from the stored key, region and language. A subclass's onRecognizerStart picks one
 * of the get*Audio configs and passes it to startContinuousRecognizer. Recognizer events become
 * ICallback calls, and cancellation reasons are mapped to numeric codes handed to onError. The
 * isRecognition flag, set by startRecognizer and cleared by stopRecognizer, gates putAudio and
 * decides whether a result is marked finished, while future completions and buffer polling run in
 * GlobalScope coroutines off the caller's thread.
 */
package com.fenrorex.microsoft.recognizer

import android.content.Context
import com.fenrorex.microsoft.SpeechEndpoints
import com.fenrorex.microsoft.log.EngineLogger
import com.fenrorex.universal.audio.ConfigRepository
import com.fenrorex.universal.audio.DeviceInfo2
import com.fenrorex.universal.config.SocketSettings
import com.fenrorex.universal.entity.language.Language
import com.fenrorex.universal.speech.RecognitionResult2
import com.microsoft.cognitiveservices.speech.CancellationErrorCode
import com.microsoft.cognitiveservices.speech.SpeechConfig
import com.microsoft.cognitiveservices.speech.SpeechRecognitionResult
import com.microsoft.cognitiveservices.speech.SpeechRecognizer
import com.microsoft.cognitiveservices.speech.audio.AudioConfig
import com.microsoft.cognitiveservices.speech.util.EventHandler
import java.net.URI
import java.util.concurrent.Future
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

abstract class BaseRecognition(private val session: Int, private val context: Context,
                               private val language: Language) {
    val TAG = "MSRecognizer"

    /**
     * Created lazily by getRecognizer and then reused for the life of this object.
     */
    var mRecognizer: SpeechRecognizer? = null

    var mCallback: ICallback? = null

    private var speechConfig: SpeechConfig? = null

    /**
     * Only the buffered stream is filled by putAudio and polled by waitAudioFinished; each
     * get*Audio call closes the previous stream of its kind before replacing it.
     */
    private var audioStream: BufferedAudioInputStream? = null
    private var audioMicrophone: MicAudioInputStream? = null

    /**
     * True between a successful startRecognizer and the next stopRecognizer.
     */
    private var isRecognition = false
    /**
     * Records whether the last recognized event came after recognition stopped, so a later
     * error-free cancel does not send a second empty result.
     */
    private var isFinished = false

    init {
        speechConfig = getSpeechConfig()
    }

    /**
     * Returns null if reading the key or region, or building the config, throws; the exception is
     * printed and swallowed, and getRecognizer then passes that null on to SpeechRecognizer.
     */
    private fun getSpeechConfig(): SpeechConfig? {
        var speechConf: SpeechConfig? = null
        try {
            val key = SpeechEndpoints.getRegionKey(context)
            val region = SpeechEndpoints.getRegion(context)
            // The websocket setting, when set, sends the recognizer to that host instead
            val defaultEndpoint = "wss://$region.stt.speech.microsoft.com/speech/recognition/conversation/cognitiveservices/v1"
            val endpoint = SocketSettings.url(defaultEndpoint)
            // The subscription form is used only when the settings leave the default URL
            // unchanged; any other URL goes through fromEndpoint with the same key.
            speechConf = if (endpoint == defaultEndpoint) SpeechConfig.fromSubscription(key, region) else SpeechConfig.fromEndpoint(URI(endpoint), key)
            if (speechConf != null) {
                // A language stored in the repository for this language id overrides the
                // language's built-in recognition language.
                val isoRecognition = ConfigRepository.loadRecognizeIso(context, 2, language.id)
                val lang = if (isoRecognition?.language != null) isoRecognition.language else language.recognition.language
                speechConf.setSpeechRecognitionLanguage(lang)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return speechConf
    }

    private fun getRecognizer(audioConfig: AudioConfig): SpeechRecognizer {
        // Handlers are attached only on first creation; later calls return the existing recognizer
        // and ignore the audioConfig argument.
        if (mRecognizer == null) {
            mRecognizer = SpeechRecognizer(speechConfig, audioConfig)
            mRecognizer?.recognizing?.addEventListener(EventHandler { sender, result ->
                printResult("intermediate result: ", result.result)
            })

            mRecognizer?.recognized?.addEventListener(EventHandler { s, e ->
                printResult("final result: ", e.result)
                // For example, once stopRecognizer has cleared isRecognition, the next recognized
                // text is sent with finished true; while recognition is still on, it is sent with
                // finished false.
                isFinished = !isRecognition
                mCallback?.onResult(toResult(isFinished, e.result.text))
            })

            mRecognizer?.canceled?.addEventListener(EventHandler { sender, result ->
                // cancellation reason to engine error code, 0 when there is no error
                var errorCode = 0
                when (result?.errorCode) {
                    CancellationErrorCode.AuthenticationFailure->
                        errorCode = 5001
                    CancellationErrorCode.BadRequest->
                        errorCode = 5022
                    CancellationErrorCode.TooManyRequests->
                        errorCode = 5023
                    CancellationErrorCode.Forbidden->
                        errorCode = 5024
                    CancellationErrorCode.ConnectionFailure->
                        errorCode = 1007
                    CancellationErrorCode.ServiceTimeout->
                        errorCode = 52001
                    CancellationErrorCode.ServiceUnavailable, CancellationErrorCode.ServiceError->
                        errorCode = 5025
                    CancellationErrorCode.RuntimeError->
                        errorCode = 5026
                    else->
                        errorCode = 0
                }

                // Mapped errors go only to onError; an unmapped cancel sends an empty result,
                // finished when recognition has stopped, unless a finished result was already
                // delivered.
                if (errorCode != 0) {
                    EngineLogger.logDebug(TAG,"cancel error: " + result.errorCode + ", des : " + result.errorDetails)
                    onError(errorCode)
                }else{
                    EngineLogger.logWarning(TAG, "cancel code: " + result.errorCode + ", des : " + result.errorDetails)
                    if (!isFinished){
                        mCallback?.onResult(RecognitionResult2(language, "", session, false, !isRecognition))
                    }
                }
            })

            mRecognizer?.sessionStarted?.addEventListener(EventHandler { sender, result ->
                mCallback?.onSessionBegin(session)
            })
            mRecognizer?.sessionStopped?.addEventListener(EventHandler { sender, result ->
                mCallback?.onSessionEnd(session)
            })
        }
        return mRecognizer!!
    }

    /**
     * The subclass's start logic sets the flag, so a false return leaves putAudio rejecting audio.
     */
    open fun startRecognizer(): Boolean {
        EngineLogger.logWarning(TAG,"start recognizer")
        isRecognition = onRecognizerStart()
        return isRecognition
    }

    /**
     * Clearing the flag first makes putAudio drop audio at once; stopping the SDK recognition
     * itself is left to stopContinuousRecognizer.
     */
    open fun stopRecognizer() {
        isRecognition = false
        audioStream?.close()
        audioMicrophone?.close()
        EngineLogger.logWarning(TAG,"stop recognizer")
    }

    abstract fun onRecognizerStart(): Boolean

    abstract fun onError(code: Int)

    /**
     * Returns a config reading from a fresh buffered stream that putAudio fills; it must be
     * created before audio arrives, or putAudio has nowhere to put it.
     */
    internal fun getStreamAudio(): AudioConfig {
        audioStream?.close()
        audioStream = BufferedAudioInputStream()
        return AudioConfig.fromStreamInput(audioStream)
    }

    internal fun getMicAudio(): AudioConfig {
        audioMicrophone?.close()
        audioMicrophone = MicAudioInputStream()
        return AudioConfig.fromStreamInput(audioMicrophone)
    }

    /**
     * Not kept in audioStream, so putAudio and waitAudioFinished do not see this source.
     */
    internal fun getFileAudio(filePath: String): AudioConfig {
        return AudioConfig.fromWavFileInput(filePath)
    }

    /**
     * Exceptions from creating or starting the recognizer are printed and swallowed, so callers
     * get no failure signal; the log line appears only once the start future completes.
     */
    internal fun startContinuousRecognizer(audioConfig: AudioConfig) {
        try {
            mRecognizer = getRecognizer(audioConfig)
            setOnCompletedListener(mRecognizer?.startContinuousRecognitionAsync(),
                    object : OnTaskCompletedListener<Void> {
                        override fun onCompleted(result: Void?) {
                            EngineLogger.logWarning(TAG, "continuous recognizer begin")
                        }
                    })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * With no recognizer yet, the future is null and the listener still runs with null, logging
     * the end message.
     */
    internal fun stopContinuousRecognizer() {
        try {
            setOnCompletedListener(mRecognizer?.stopContinuousRecognitionAsync(),
                    object : OnTaskCompletedListener<Void> {
                        override fun onCompleted(result: Void?) {
                            EngineLogger.logWarning(TAG, "continuous recognizer end")
                        }
                    })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * If no buffered stream exists, the chunk is dropped, but its volume is still computed and
     * reported.
     */
    fun putAudio(audio: ByteArray) {
        if (isRecognition) {
            audioStream?.put(audio)
            val audioLevel = DeviceInfo2.getAudioLevel(audio)
            mCallback?.onVolume(audioLevel)
        } else {
            EngineLogger.logWarning(TAG,"putAudio is recognizing : $isRecognition")
        }
    }

    fun printResult(message: String, e: SpeechRecognitionResult?) {
        if (e != null) {
            EngineLogger.logWarning(TAG,message + " text: " + e.text +
                    " \n reason : " + e.reason + " duration :" + e.duration
                    + " id: " + e.resultId + " offset: " + e.offset)
        } else {
            EngineLogger.logWarning(TAG,message + ", result is null")
        }
    }

    interface OnTaskCompletedListener<T> {
        fun onCompleted(result: T?)
    }

    /**
     * Blocks a coroutine worker on future.get until the SDK task ends, then calls the listener on
     * that worker; if get throws, the listener is not called.
     */
    fun <T> setOnCompletedListener(future: Future<T>?, listener: OnTaskCompletedListener<T>) {
        GlobalScope.launch {
            val result = future?.get()
            listener.onCompleted(result)
        }
    }

    /**
     * Only the finished flag varies here; the fourth argument is always false.
     */
    private fun toResult(finished: Boolean, text: String): RecognitionResult2 {
        return RecognitionResult2(language, text, session, false, finished)
    }

    // polls the stream buffer up to 60 times, 100 ms apart, until it has drained
    fun waitAudioFinished(listener: OnTaskCompletedListener<Boolean>) {
        // Waits for at most 60 checks about 100 ms apart; if the buffer never drains in that time,
        // the listener is never called, and a missing stream reports false at once.
        GlobalScope.launch {
            for (i in 0 until 60) {
                if (audioStream == null) {
                    listener.onCompleted(false)
                    break
                }

                val empty = audioStream?.isBufferEmpty()
                if (empty == true) {
                    listener.onCompleted(true)
                    break
                }
                sleep(100)
            }
        }
    }

    /**
     * An interrupt is printed and swallowed, so the polling loop keeps going.
     */
    private fun sleep(time: Long) {
        try {
            Thread.sleep(time)
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
    }
}
