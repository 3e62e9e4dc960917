/*
 * Runs speech recognition through the SDK's ASR calls in two modes chosen by startRecognition:
 * mode 0 takes whole clips or batches of short audio, and mode 1 takes a live audio stream. Each
 * recognition pass initialises the engine with a capability key looked up for the current
 * language, starts a session, recognises, then stops the session and releases the engine. Mode 1
 * and the batched path of mode 0 keep session, asrConfig and recogResult in fields shared by
 * startRealtime, recognizeStream and finishRealtime, so startRealtime must succeed before audio is
 * streamed. Results, volume, errors and lifecycle events go to the callback set through
 * callback().
 */
package com.fenrorex.soltavex.speech

import android.content.Context
import android.text.TextUtils
import app.soltavex.SoltaVexAuth
import app.soltavex.SoltaVexPaths
import app.soltavex.common.SoltaVexResources
import com.fenrorex.logger.Logger
import com.fenrorex.universal.audio.ConfigRepository
import com.fenrorex.universal.audio.DeviceInfo2
import com.fenrorex.universal.audio.FileUtils
import com.fenrorex.universal.entity.language.Language
import com.fenrorex.universal.speech.IRecognition
import com.fenrorex.universal.speech.IRecognitionCallback
import com.fenrorex.universal.speech.RecognitionResult2
import com.fenrorex.universal.thread.ThreadPoolManager
import com.sinovoice.hcicloudsdk.api.SoltaVexSys
import com.sinovoice.hcicloudsdk.common.Session
import com.sinovoice.hcicloudsdk.common.asr.AsrConfig
import com.sinovoice.hcicloudsdk.common.asr.AsrInitParam
import com.sinovoice.hcicloudsdk.common.asr.AsrRecogResult
import java.util.concurrent.ThreadPoolExecutor

class HciRecognition(private val context: Context) : IRecognition {

    /**
     * Collects text during mode-0 batched recognition from its start (state 1) until
     * finishRealtime emits it as one result and sets it back to null.
     */
    private var textBuffer: StringBuilder? = null
    /**
     * Realtime session state: startRealtime sets these three fields, and recognizeStream and
     * finishRealtime read them.
     */
    private var recogResult: AsrRecogResult? = null
    private var session: Session? = null
    private var asrConfig: AsrConfig? = null
    /**
     * 当前识别状态
     */
    private var recognizing: Boolean = false
    /**
     * 是否已经开始识别
     */
    private var started: Boolean = false
    /**
     * 当前识别语言
     */
    private var language: Language? = null

    /**
     * Stays -1 until startRecognition sets it. Mode 0 enables writeShortAudio and mode 1 enables
     * writeStreamAudio, while writeFileAudio ignores the mode.
     */
    private var recognitionMode = -1

    private var recognitionCallback: IRecognitionCallback? = null

    /**
     * Fetched from ThreadPoolManager on every access rather than kept in a field.
     */
    private val executor: ThreadPoolExecutor
        get() = ThreadPoolManager.getInstance().getRecognitionExecutor()

    init {
        SoltaVexAuth.init(context)
    }

    override fun callback(callback: IRecognitionCallback): IRecognition {
        this.recognitionCallback = callback
        return this
    }

    override fun destroy() = stopRecognition()

    override fun getRecognitionMode(): Int = recognitionMode

    override fun isRecognition(): Boolean = recognizing

    override fun languageSwitcher(language: Language): IRecognition {
        this.language = language
        return this
    }

    override fun startRecognition(mode: Int, language: Language) {
        // A mode-1 stream that is still running is closed first, and its queued tasks are dropped.
        // Passing 0 to finishRealtime skips its final recognition call.
        if (recognizing && recognitionMode == 1) {
            finishRealtime(0, 0)
            executor.queue.clear()
        }
        this.recognitionMode = mode
        this.language = language
        // Set for every mode, and only a failed mode-1 start clears it again.
        this.recognizing = true
        when (recognitionMode) {
            0 -> recognizing = true
            1 -> {
                // Mode 1 opens its session synchronously. On failure the caller gets 5001 whatever
                // code startRealtime returned, and finishRealtime still stops the session and
                // releases the engine.
                val ret = startRealtime()
                recognizing = ret == 0
                if (ret != 0) {
                    recognitionCallback?.onError(5001)
                    finishRealtime(0, 0)
                }
            }
            else -> Unit
        }

    }

    override fun stopRecognition() {
        Logger.info("stop recognizer")
        // Only mode 1 holds an open session here, so mode 0 only clears the flag.
        if (recognizing) {
            recognizing = false
            when (recognitionMode) {
                1 -> {
                    finishRealtime(0, 0)
                    executor.queue.clear()
                }
                else -> Unit
            }
        }
    }

    /**
     * Runs one-shot recognition on the whole file in any mode, and does nothing when readFileBytes
     * returns null.
     */
    override fun writeFileAudio(session: Int, audioFile: String) {
        val audio = FileUtils.readFileBytes(audioFile)
        if (audio != null) recognizeOnce(session, audio)
    }

    override fun writeShortAudio(state: Int, session: Int, audio: ByteArray?) {
        if (recognitionMode == 0) {
            when (state) {
                0 -> audio?.let {
                    recognizeOnce(session, it)
                }
                // Opens the realtime session off the caller's thread. On success a fresh
                // textBuffer starts collecting the partial text that emitRealtimeResult appends in
                // mode 0.
                1 -> executor.execute {
                    val ret = startRealtime()
                    if (ret != 0) {
                        started = false
                        recognitionCallback?.onError(5001)
                        // Code 5001 is not a flush code, so finishRealtime skips the final
                        // recognition but still reports onFinished and releases the engine.
                        finishRealtime(5001, session)
                    } else {
                        textBuffer = StringBuilder()
                        started = true
                    }
                }
            }
            // Runs for every state, including 0 and 1, but audio is fed only after the opening
            // task has set started. State 3 then flushes with 214. For example, in the sequence 1,
            // 2, 2, 3 the session opens, three chunks are streamed, and the buffered text goes out
            // once with this session id.
            executor.execute {
                if (started) {
                    audio?.let { recognizeStream(it) }
                    if (state == 3) {
                        started = false
                        finishRealtime(214, session)
                    }
                }
            }
        }
    }

    override fun writeStreamAudio(audio: ByteArray) {
        // Audio is dropped unless a mode-1 session is live, and the status returned by
        // recognizeStream is ignored.
        if (recognizing && recognitionMode == 1) recognizeStream(audio)
    }

    private fun isSdkReady() = SoltaVexAuth.isAuthorized()

    /**
     * One-shot pipeline in which state ends as 0 or as the first failing code: 5012 when there is
     * no capability key, 5001 without authorization, otherwise the SDK's init, session-start or
     * recognition code. Whatever the outcome, onFinished follows and the engine is released,
     * including after a failed init.
     */
    private fun recognizeOnce(sessionId: Int, audio: ByteArray) {
        val capkey = toCapKey(language!!)
        val state = if (TextUtils.isEmpty(capkey)) 5012
        else if (!isSdkReady()) {
            5001
        } else {
            // 开始识别
            // 初始化
            val asrParams = AsrInitParam()
            val resourcePath = SoltaVexPaths.getPath() + "/data"
            SoltaVexResources.prepareData(context, resourcePath)
            asrParams.addParam("initCapKeys", capkey)
            asrParams.addParam("dataPath", resourcePath)
            val error: Int = com.sinovoice.hcicloudsdk.api.asr.SoltaVexAsr.hciAsrInit(asrParams.stringConfig)
            if (error != 0) {
                Logger.warn("soltavex recognizer init error:" + SoltaVexSys.hciGetErrorInfo(error))
                error
            } else {
                recognitionCallback?.onBeginSpeech()
                // 开始
                val asrConfig = AsrConfig()
                asrConfig.addParam("capKey", capkey)
                asrConfig.addParam("realtime", "no")
                asrConfig.addParam("encode", "speex")
                val session = Session()
                val stateSts = com.sinovoice.hcicloudsdk.api.asr.SoltaVexAsr.hciAsrSessionStart(asrConfig.stringConfig, session)
                val stateSession = if (stateSts != 0) {
                    Logger.warn("soltavex recognizer start error:" + SoltaVexSys.hciGetErrorInfo(stateSts))
                    stateSts
                } else {
                    val recogResult = AsrRecogResult()
                    // The whole clip goes in one call, and onEndSpeech fires after it returns
                    // whether recognition succeeded or not.
                    val stateRecog = com.sinovoice.hcicloudsdk.api.asr.SoltaVexAsr.hciAsrRecog(session, audio, null, null, recogResult)

                    recognitionCallback?.onEndSpeech()
                    if (stateRecog != 0) {
                        Logger.warn("soltavex recognizer error:" + SoltaVexSys.hciGetErrorInfo(stateRecog))
                        stateRecog
                    } else {
                        val text = extractText(recogResult)
                        // Empty text produces no onResult but still counts as success (0). The
                        // flag pair here matches finishRealtime's mode-0 result and differs from
                        // the (true, false) pair used for streamed partial results.
                        if (!TextUtils.isEmpty(text)) {
                            val result = RecognitionResult2(language!!, text, sessionId, false, true)
                            recognitionCallback?.onResult(result)
                        }
                        0
                    }
                }
                // Reached even when hciAsrSessionStart returned an error.
                com.sinovoice.hcicloudsdk.api.asr.SoltaVexAsr.hciAsrSessionStop(session)
                stateSession
            }
        }
        if (state != 0) recognitionCallback?.onError(state)
        recognitionCallback?.onFinished()
        com.sinovoice.hcicloudsdk.api.asr.SoltaVexAsr.hciAsrRelease()
    }

    /**
     * Runs the same checks and init as recognizeOnce, but keeps the session, config and one
     * reusable result object in fields for later stream calls. It returns 0 or the first failing
     * code, and callers release the engine through finishRealtime.
     */
    private fun startRealtime(): Int {
        val capkey = toCapKey(language!!)
        return if (TextUtils.isEmpty(capkey)) 5012
        else if (!isSdkReady()) {
            5001
        } else {
            val asrParams = AsrInitParam()
            val resourcePath = SoltaVexPaths.getPath() + "/data"
            SoltaVexResources.prepareData(context, resourcePath)
            asrParams.addParam("initCapKeys", capkey)
            asrParams.addParam("dataPath", resourcePath)
            val error: Int = com.sinovoice.hcicloudsdk.api.asr.SoltaVexAsr.hciAsrInit(asrParams.stringConfig)
            if (error != 0) {
                Logger.error("soltavex recognizer init error:" + SoltaVexSys.hciGetErrorInfo(error))
                error
            } else {
                recognitionCallback?.onBeginSpeech()
                // 开始
                asrConfig = AsrConfig()
                asrConfig!!.addParam("capKey", capkey)
                asrConfig!!.addParam("realtime", "yes")
                asrConfig!!.addParam("encode", "speex")
                session = Session()
                val state = com.sinovoice.hcicloudsdk.api.asr.SoltaVexAsr.hciAsrSessionStart(asrConfig!!.stringConfig, session)
                if (state != 0) {
                    Logger.error("soltavex recognizer start error:" + SoltaVexSys.hciGetErrorInfo(state))
                    state
                } else {
                    recogResult = AsrRecogResult()
                    0
                }
            }
        }
    }

    private fun finishRealtime(error: Int, sessionId: Int) {
        recognitionCallback?.onEndSpeech()
        // Only codes 211 and 214 trigger a final hciAsrRecog with no audio to collect the
        // remaining text. With writeShortAudio's 214, that text is appended to textBuffer before
        // the buffer is emitted below.
        if (error == 211 || error == 214) {
            val ret = com.sinovoice.hcicloudsdk.api.asr.SoltaVexAsr.hciAsrRecog(session, null, asrConfig?.stringConfig, null, recogResult)
            if (ret != 0) Logger.error("soltavex stop recognizer error:" + SoltaVexSys.hciGetErrorInfo(ret))
            else emitRealtimeResult(sessionId)
        }
        Logger.info("stop realtime asr")
        // Mode 0 emits the collected text as a single result and ends with onFinished. Mode 1
        // results have already gone out chunk by chunk.
        if (recognitionMode == 0) {
            val text: String? = textBuffer?.toString()
            if (!TextUtils.isEmpty(text)) {
                val result = RecognitionResult2(language!!, text!!, sessionId, false, true)
                recognitionCallback?.onResult(result)
            } else Logger.info("realtime asr result is null")
            textBuffer = null
            recognitionCallback?.onFinished()
        } else Logger.info("realtime result in stream ")
        // Runs after every finish, even if startRealtime failed before creating a session.
        if (session != null) com.sinovoice.hcicloudsdk.api.asr.SoltaVexAsr.hciAsrSessionStop(session)
        com.sinovoice.hcicloudsdk.api.asr.SoltaVexAsr.hciAsrRelease()
    }

    /**
     * Reports the chunk's level, then feeds the chunk to the session. On 214 an immediate no-audio
     * recognition runs and its text is emitted with session id 0. Codes 211 and 216 are returned
     * without logging, and any other code goes through the logging branch and is returned.
     */
    private fun recognizeStream(audio: ByteArray): Int {
        val volume = DeviceInfo2.getAudioLevel(audio)
        recognitionCallback?.onVolume(volume)
        val error = com.sinovoice.hcicloudsdk.api.asr.SoltaVexAsr.hciAsrRecog(session, audio, null, null, recogResult)
        return when (error) {
            211 -> error
            214 -> com.sinovoice.hcicloudsdk.api.asr.SoltaVexAsr.hciAsrRecog(session, null, null, null, recogResult)
                    .also {
                        if (it != 0) Logger.error("soltavex end recognizer error:" + SoltaVexSys.hciGetErrorInfo(it))
                        else emitRealtimeResult(0)
                    }
            216 -> error
            else -> error.also { Logger.error("soltavex recognizer error : " + SoltaVexSys.hciGetErrorInfo(error)) }
        }
    }

    /**
     * Reads the shared recogResult filled by the last hciAsrRecog. Mode 0 appends to textBuffer,
     * which does nothing while the buffer is null, and mode 1 sends a partial result straight
     * away.
     */
    private fun emitRealtimeResult(session: Int) {
        recogResult?.let {
            val text = extractText(it)
            Logger.info("asr result : " + text)

            if (!TextUtils.isEmpty(text)) {
                when (recognitionMode) {
                    0 -> textBuffer?.append(text)
                    1 -> {
                        val result = RecognitionResult2(language!!, text, session, true, false)
                        recognitionCallback?.onResult(result)
                    }
                }
            }

        }
    }

    /**
     * Concatenates the items' text in list order, so items "ab" and "cd" give "abcd". An empty
     * list gives "", which callers treat as no result.
     */
    private fun extractText(recogResult: AsrRecogResult): String {
        val result = StringBuilder()
        if (1 <= recogResult.recogItemList.size && Int.MAX_VALUE >= recogResult.recogItemList.size) {
            val recogItemSize = recogResult.recogItemList.size
            for (i in 0 until recogItemSize) {
                result.append(recogResult.recogItemList[i].recogResult)
                Logger.info("soltavex result index : $i, result : $result")
            }
        } else Logger.warn("soltavex recognize result is null")
        return result.toString()
    }

    /**
     * Returns the capability key from the recognition config for this language id. When there is
     * no entry it returns null, which callers turn into 5012.
     */
    private fun toCapKey(language: Language): String? {
        return ConfigRepository.loadRecognizeIso(context, 7, language.id)?.language
    }
}
