/*
 * Wraps the iFlytek cloud SpeechRecognizer behind IRecognition and accepts audio in three ways:
 * continuous stream writes, short session-framed writes and audio file paths. Callers set up the
 * instance with callback, audioSourceBy and languageSwitcher, then call startRecognition, which
 * stops any running session, stores the mode and language and, in mode 1 with a non-file source,
 * opens a stream session. Each audio chunk is queued on the shared recognition executor, which
 * checks isRecognition, workMode and allowWriteAudio when the task runs. setParameter reconfigures
 * the engine before every startListening, and two inner listeners turn engine callbacks into
 * IRecognitionCallback results, errors and finish signals.
 */
package com.fenrorex.library.iflytek

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import com.fenrorex.logger.Logger
import com.fenrorex.universal.audio.ConfigRepository
import com.fenrorex.universal.audio.DeviceInfo2
import com.fenrorex.universal.config.StoragePaths
import com.fenrorex.universal.entity.language.Language
import com.fenrorex.universal.speech.IRecognition
import com.fenrorex.universal.speech.IRecognitionCallback
import com.fenrorex.universal.speech.RecognitionResult2
import com.fenrorex.universal.thread.ThreadPoolManager
import com.iflytek.cloud.InitListener
import com.iflytek.cloud.RecognizerListener
import com.iflytek.cloud.RecognizerResult
import com.iflytek.cloud.SpeechError
import com.iflytek.cloud.SpeechRecognizer
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.atomic.AtomicBoolean

class IflytekRecognition(private val context: Context) : BaseIflytek(context), IRecognition {
    private var callback: IRecognitionCallback? = null
    /**
     * Selects how audio arrives and maps to the engine's audio_source in setParameter: 0 gives "1"
     * plus record-data notification, 1 gives "-1" (external writes), 2 gives "-2" (file). Any
     * other value makes setParameter fail.
     */
    private var audioSource: Int = 1
    private var sessionId: Int = 0
    /**
     * Stays -1 until startRecognition; writeAudioToQueue accepts chunks only in modes 0 and 1, so
     * writes made before a start are dropped.
     */
    private var workMode: Int = -1
    private val CACHE_PATH = StoragePaths.iflytekDir + "/stt.pcm"// cache pcm file path
    private var language: Language? = null
    private val isInit = AtomicBoolean(false)
    private var recognition: SpeechRecognizer? = null
    private var isRecognition = false
    /**
     * Gate for mode 1 writes: set true only when streamRecognition gets code 0 from
     * startListening, and cleared on end of speech, on error and on stop.
     */
    private var allowWriteAudio = false
    /**
     * Holds the outcome of the last state-1 session start, so later chunks of that session are
     * written only if the engine actually began listening.
     */
    private var isShortRecognizing = false//是否正在转写语音

    init {
        initRecognizer()
    }

    private var initTryCount = 0
    /**
     * If creating the recognizer throws, the SDK is initialised through Iflytek.startInitIflytek
     * and creation is tried once more; a second failure is only printed, leaving recognition
     * unchanged, possibly null.
     */
    private fun initRecognizer() {
        try {
            getRecognizer()
        } catch (e: Exception) {
            e.printStackTrace()
            try {
                Iflytek.startInitIflytek(context)
                getRecognizer()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    private fun restartInit() {
        Thread(Runnable {
            Logger.info("reinit recognition")
            val open = WifiHelper.isWifiEnabled(context)
            if (!open) {
                val isOpen = WifiHelper.enableWifiBlocking(context)
                if (isOpen) {
                    Iflytek.initIflytek(context)
                    getRecognizer()
                }
                WifiHelper.disableWifi(context)
            } else {
                Iflytek.initIflytek(context)
                getRecognizer()
            }

        }).start()
    }

    /**
     * Replaces recognition with a new instance. An init failure arrives later through onInit with
     * a non-zero code and goes to callback.onError; during the constructor no callback is set yet,
     * so it is only logged.
     */
    private fun getRecognizer() {
        Logger.info("init recognizer start")
        recognition = SpeechRecognizer.createRecognizer(context, object : InitListener {
            override fun onInit(code: Int) {
                if (code != 0) {
                    Logger.warn("iflytek recognition init failure, code = $code")
                    callback?.onError(code)
                } else {
                    Logger.debug("iflytek recognition init success")
                }
            }
        })
    }

    override fun getRecognitionMode(): Int {
        return workMode;
    }

    override fun isRecognition(): Boolean {
        return isRecognition
    }

    /**
     * Setters return this so configuration calls can be chained before startRecognition.
     */
    override fun callback(callback: IRecognitionCallback): IRecognition {
        this.callback = callback
        return this
    }


    override fun audioSourceBy(audioSource: Int): IRecognition {
        this.audioSource = audioSource
        return this
    }

    override fun languageSwitcher(language: Language): IRecognition {
        this.language = language
        return this
    }

    override fun startRecognition(workMode: Int, language: Language) {

        // Stopping first drops the previous session's listening state and its queued audio tasks
        // before the new mode and language are stored.
        stopRecognition()
        Logger.info("start recognition ${language.recognition.language}")
        if (recognition == null) {
            initRecognizer()
        }
        sessionId = 0
        this.workMode = workMode
        isRecognition = true
        this.language = language
        // For file sources and for mode 0 nothing starts here: writeFileAudio and writeShortAudio
        // with state 1 open their own sessions.
        if (audioSource != 2) {
            if (this.workMode == 1) {
                streamRecognition()
            }
        }
    }


    /**
     * State 0 is ignored, state 1 opens a new engine session, and state 3 writes its chunk and
     * then stops listening so the engine produces its final result. Example: states 1, 2, 2, 3
     * give one session with four chunks; if state 1 fails to start, the following 2 and 3 chunks
     * are discarded.
     */
    override fun writeShortAudio(state: Int, sessionId: Int, bs: ByteArray?) {//1 start;3 end
        this.sessionId = sessionId
        if (state == 0) return
        when (state) {
            1 -> {//每次识别之前先设置session的指令
                isShortRecognizing = shortRecognition(sessionId)
            }
        }
        //如果当前可以识别处理
        if (isShortRecognizing) {
            //不为空写入流
            if (bs != null) writeAudioToQueue(bs)
            if (state == 3) {
                if (recognition?.isListening == true) { //回调处里
                    recognition?.stopListening()
                }
            }
        }
    }


    /**
     * Only the source check happens here; whether the chunk is used depends on workMode and the
     * gates checked in writeAudioToQueue.
     */
    override fun writeStreamAudio(audio: ByteArray) {
        if (audioSource != 1) {
            Logger.warn("write audio by external, invalid source configuration")
            return
        } else {
            writeAudioToQueue(audio)
        }
    }


    override fun writeFileAudio(sessionId: Int, audioFile: String) {
        this.sessionId = sessionId
        if (audioSource != 2) {
            Logger.warn("write audio by file, invalid source configuration")
            return
        }
        fileRecognition(sessionId, audioFile)
    }

    /**
     * Clears the write gate and stops listening every time, but clears pending tasks and shuts
     * down the recognition executor only when a session was active.
     */
    override fun stopRecognition() {
        allowWriteAudio = false
        if (recognition?.isListening == true) {
            recognition?.stopListening()
        }
        if (isRecognition) {
            isRecognition = false
            getThread()?.queue?.clear()
            getThread()?.shutdownNow()
        }

    }

    /**
     * Runs the base class onDestroy, then stops any session before the engine instance itself is
     * destroyed.
     */
    override fun destroy() {
        Logger.error("destroy iflytek recognition")
        onDestroy()
        stopRecognition()
        recognition?.destroy()
    }

    private fun shortRecognition(session: Int): Boolean {
        return fileRecognition(session, null)
    }

    // starts a short recognition; reads from the given file when a path is set
    private fun fileRecognition(session: Int, s: String?): Boolean {

        // A session that is still listening is stopped before the parameters are reset for the new
        // one.
        if (recognition?.isListening == true) {
            recognition?.stopListening()
        }
        var isShort = false
        val isSet = setParameter(s)
        if (isSet) {
            // A null recognizer is mapped to 5004, the same code that makes this method recreate
            // the recognizer; that start still returns false, so the caller must begin again. The
            // language must already be set or this throws.
            var code = recognition?.startListening(ShortRecognizerListener(session, language!!)) ?: 5004
            when (code) {
                0 -> {
                    isShort = true
                    callback?.onBeginSpeech()
                }
                5004 -> {
                    initRecognizer()
                }
                else -> {
                    callback?.onError(code)
                    Logger.error("iflytek start short recognation error = $code")
                }
            }
        } else Logger.error("iflytek recognition setParameter failure")
        return isShort
    }

    /**
     * Uses the numeric language tag as the session id: tag "12" gives 12, while a non-numeric tag
     * such as "en" gives 0.
     */
    private fun getSessionByLanguage(language: Language): Int {
        return try {
            language.tag.toInt()
        } catch (e: Exception) {
            e.printStackTrace()
            0
        }

    }

    //连续转写
    private fun streamRecognition(): Boolean {
        //failure,if recognition in listening
        if (recognition?.isListening == true) {
            // The gate is closed along with the stop so no chunk reaches the old session while the
            // new one is being set up.
            recognition?.stopListening()
            allowWriteAudio = false
        }

        // When setParameter fails, nothing starts and the method returns false with the gate left
        // as it was.
        if (setParameter(null)) {
            var session = getSessionByLanguage(language!!)
            val code = recognition?.startListening(StreamRecognizeListener(session)) ?: 5004
            when (code) {
                0 -> {//success
                    //开始转写后，才开始接收外部写入音频流的操作
                    allowWriteAudio = true
                    callback?.onBeginSpeech()
                }
                5004 -> {
                    initRecognizer()
                }
                else -> {//exception
                    allowWriteAudio = false
                    callback?.onError(code)
                    Logger.error("iflytek start stream recognation error = $code")
                }
            }
        }
        // True only when startListening returned 0 in this call.
        return allowWriteAudio
    }

    /**
     * Clears earlier parameters by passing null for "params", then sets engine, format, endpoint
     * timeouts, punctuation and cache path. It returns false for a file source without a path or
     * an unknown audioSource; audio_source and language are then left unset and callers skip
     * startListening.
     */
    private fun setParameter(s: String?): Boolean {
        recognition?.setParameter("params", null)
        //设置引擎类型
        recognition?.setParameter("engine_type", "cloud")
        //设置返回结果格式
        recognition?.setParameter("result_type", "json")
        //服务端点检测
        recognition?.setParameter("vad_bos", "5000")// 前端点超时
        recognition?.setParameter("vad_eos", "1800")// 后端点超时
        recognition?.setParameter("asr_ptt", "1")//标点符号
        //设置编码格式
        recognition?.setParameter("audio_format", "pcm")
        //音频保存路径
        recognition?.setParameter("asr_audio_path", CACHE_PATH)

        // hasEthernet comes from the base class; the network check is turned off only when it is
        // true.
        if (hasEthernet) {
            recognition?.setParameter("net_check", "false")
        } else {
            recognition?.setParameter("net_check", "true")
        }

        var state = true

        var source = when (audioSource) {
            0 -> {
                //转写流
                recognition?.setParameter("notify_record_data", "1")
                "1"
            }
            2 -> {
                //音频源
                if (TextUtils.isEmpty(s)) {//识别文件为空
                    Logger.error("iflytek recognition, invalid audio path : $s")
                    state = false
                } else {
                    recognition?.setParameter("asr_source_path", s)
                    //后端点检测
                    recognition?.setParameter("vad_enable", "0")
                }
                "-2"
            }
            1 -> {
                "-1"
            }
            else -> {
                state = false
                Logger.error("iflytek recognition, not support work mode : $workMode")
                null
            }
        }
        if (state) {
            recognition?.setParameter("audio_source", source)
            // The language code is loaded from ConfigRepository by language id. Mandarin and
            // Cantonese are sent as zh_cn with that value as accent, and any other value is sent
            // as the language. An empty value is only logged, and the method still returns true.
            var iso = ConfigRepository.loadRecognizeIso(context, 0, language!!.id)
            var s: String? = iso?.language
            if (!TextUtils.isEmpty(s)) {
                when (s) {
                    "mandarin", "cantonese" -> {
                        //直接类型,            语言               语种
                        recognition?.setParameter("language", "zh_cn")
                        recognition?.setParameter("accent", s)
                    }
                    else -> {
                        recognition?.setParameter("language", s)
                    }
                }
            } else {
                Logger.error("iflytek recognition, language is null")
            }

        }
        return state
    }


    private fun writeAudioToQueue(audio: ByteArray) {
        getThread().execute(Runnable {
            // The gate is evaluated when the task runs, not when it is queued, so chunks still
            // waiting after stopRecognition or end of speech are dropped. Mode 0 needs only
            // isRecognition; mode 1 also needs allowWriteAudio.
            val accept = when (workMode) {
                0 -> {
                    isRecognition
                }
                1 -> {
                    isRecognition && allowWriteAudio
                }
                else -> false
            }
            val length = audio.size
            // Empty chunks are skipped. Each accepted chunk first reports its level through
            // onVolume, then goes to the engine.
            if (accept && length in 1..Integer.MAX_VALUE) {
                measureVoluem(audio)
                recognition?.writeAudio(audio, 0, length)
            }
        })
    }

    private fun getThread(): ThreadPoolExecutor {
        return ThreadPoolManager.getInstance().getRecognitionExecutor()
    }

    private fun measureVoluem(bs: ByteArray) {
        callback?.onVolume(DeviceInfo2.getAudioLevel(bs))
    }

    // short recognition listener
    private inner class ShortRecognizerListener(private val sessionId: Int, private val iLanguage: Language) : RecognizerListener {

        override fun onVolumeChanged(volume: Int, data: ByteArray?) {
        }

        override fun onBeginOfSpeech() {
        }

        /**
         * Each partial result is parsed and delivered with the stream flag false; the last one is
         * followed by onFinished.
         */
        override fun onResult(result: RecognizerResult?, last: Boolean) {
            if (result != null) {
                val resultStr = result.resultString
                var js = Iflytek.parserIatResult(resultStr)
                val op = RecognitionResult2(iLanguage, js, sessionId, false, last)
                Logger.info("iflytek recognition reuslt : $js")
                callback?.onResult(op)
            }
            if (last) {
                callback?.onFinished()
            }
        }

        override fun onEndOfSpeech() {
            callback?.onEndSpeech()
        }

        override fun onEvent(eventType: Int, arg1: Int, arg2: Int, bundle: Bundle?) {
            // Only event type 21003 is handled: its "data" byte array, when present, is forwarded
            // unchanged to onAudio.
            if (eventType == 21003) {
                val buffer: ByteArray? = bundle?.getByteArray("data")
                if (buffer != null) {
                    callback?.onAudio(buffer)
                }
            }
        }

        override fun onError(exception: SpeechError?) {
            if (exception != null) {
                var code = exception.errorCode
                Logger.info("iflytek recognition error $code")
                when (code) {
                    in 11200..11212 -> {
                        callback?.onException(code)
                    }
                    else -> {
                        callback?.onError(code)
                    }
                }

            }
            callback?.onFinished()
        }

    }

    // stream recognition listener
    private inner class StreamRecognizeListener(private val session: Int) : RecognizerListener {
        override fun onVolumeChanged(volume: Int, data: ByteArray?) {
        }

        override fun onBeginOfSpeech() {
        }

        override fun onEvent(eventType: Int, arg1: Int, arg2: Int, bundle: Bundle?) {
            if (eventType == 21003) {
                val buffer = bundle?.getByteArray("data")
                if (buffer != null) {
                    callback?.onAudio(buffer)
                }
            }
        }

        override fun onEndOfSpeech() {
            // Closing the gate drops audio that arrives after the engine has detected the end of
            // speech, until the next session opens it again.
            allowWriteAudio = false
            callback?.onEndSpeech()

        }

        override fun onResult(result: RecognizerResult?, last: Boolean) {
            //如果结束，重启端点检测，如果不处于录音状态
            if (last) if (isRecognition) {
                allowWriteAudio = false
                streamRecognition()
            } else callback?.onFinished()

            if (result != null) {
                val resultStr = result.resultString
                val js = Iflytek.parserIatResult(resultStr)
                //回调结果，流数据时才设置stream标志
                val op = RecognitionResult2(language!!, js, session, workMode == 1, last)
                callback?.onResult(op)
            }
        }

        /**
         * Codes 11200 to 11212 end recognition with onException and onFinished. Other codes report
         * onError and reopen the stream while recognition is active. A null exception only closes
         * the gate.
         */
        override fun onError(exception: SpeechError?) {
            allowWriteAudio = false
            if (exception != null) {
                var code = exception.errorCode
                when (code) {
                    in 11200..11212 -> {
                        callback?.onException(code)
                        callback?.onFinished()
                    }
                    else -> {
                        callback?.onError(code)
                        if (isRecognition) {
                            streamRecognition()
                        }
                    }
                }

            }
        }

    }

}
