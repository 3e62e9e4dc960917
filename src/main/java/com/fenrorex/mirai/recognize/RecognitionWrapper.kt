/*
 * Adapts IRecognition onto RecognizeSession. Audio arrives through writeShortAudio as a state
 * sequence: 1 creates a session, 2 feeds it chunks, and 3 asks it for the response. Session events
 * come back through sessionCallbackHandler and are forwarded to the IRecognitionCallback set with
 * callback(). startRecognition only stores the language and sets the flag. A language must be
 * stored before state 1 arrives. Stream and file audio writes do nothing.
 */
package com.fenrorex.mirai.recognize

import android.content.Context
import com.fenrorex.universal.entity.language.Language
import com.fenrorex.universal.speech.IRecognition
import com.fenrorex.universal.speech.IRecognitionCallback
import com.fenrorex.universal.speech.RecognitionResult2

/**
 * 语音识别
 *
 */
class RecognitionWrapper(private val context: Context) : IRecognition {
    //识别session对象
    private var session: RecognizeSession? = null
    //回调接口
    private var callback: IRecognitionCallback? = null
    //识别时使用的语言
    private var language: Language? = null
    //是否正在进行语音识别
    private var recognizing = false

    /**
     * Only asks the current session for its response, like stopRecognition, but leaves the
     * recognizing flag unchanged and keeps the session reference.
     */
    override fun destroy() {
        stopSession()
    }

    /**
     * The mode is ignored, and no session is opened here; that waits for writeShortAudio state 1.
     */
    override fun startRecognition(mode: Int, language: Language) {
        this.language = language
        this.recognizing = true
    }

    override fun stopRecognition() {
        this.recognizing = false
        stopSession()
    }

    override fun writeStreamAudio(audio: ByteArray) {
        //不支持流识别
    }

    override fun writeFileAudio(session: Int, audioFile: String) {
        //不支持本地语音文件识别
    }

    override fun languageSwitcher(language: Language): IRecognition {
        this.language = language
        return this
    }

    /**
     * 写入Short类型音频：1 开始，2 写入，3 结束
     */
    override fun writeShortAudio(state: Int, session: Int, audio: ByteArray?) {
        // Any other state value is ignored. For example, 1, then 2 three times, then 3 gives one
        // session that receives the config, three audio chunks, then the response request.
        when (state) {
            1 -> {
                startSession(session)
            }
            2 -> {
                // A null chunk is dropped, and so is a chunk that arrives before any session
                // exists.
                audio?.let { this.session?.writeAudio(it) }
            }
            3 -> {
                stopSession()
            }
        }
    }

    override fun callback(callback: IRecognitionCallback): IRecognition {
        this.callback = callback
        return this
    }

    override fun getRecognitionMode(): Int {
        // Returned whatever mode was passed to startRecognition.
        return -1
    }

    override fun isRecognition(): Boolean {
        return recognizing
    }

    /*****************************************
     * internal logic
     ****************************************/
    /**
     * 启动recognizer session
     */
    private fun startSession(session: Int) {
        // Destroys the previous session, if any, before it is replaced.
        this.session?.destroy()
        // language!! throws NullPointerException unless startRecognition or languageSwitcher ran
        // first.
        this.session = RecognizeSession(session, context, language!!)
        // Attached before sendConfig queues the config step, so events raised by that step reach
        // the handler.
        this.session?.mCallback = sessionCallbackHandler
        this.session?.sendConfig()
    }

    /**
     * 结束recognizer session
     */
    private fun stopSession() {
        // The session is neither destroyed nor cleared here; it stays until the next state 1
        // replaces it.
        this.session?.fetchResponse()
    }

    /**
     * 接收识别结果回调
     */
    private val sessionCallbackHandler = object : ICallback {
        override fun onResult(result: RecognitionResult2) {
            // onFinished is reported right after every result.
            this@RecognitionWrapper.callback?.onResult(result)
            this@RecognitionWrapper.callback?.onFinished()
        }

        override fun onError(session: Int, code: Int) {
            // The session id is dropped; only the code reaches the caller.
            this@RecognitionWrapper.callback?.onError(code)
        }

        override fun onSessionBegin(session: Int) {
            this@RecognitionWrapper.callback?.onBeginSpeech()
        }

        override fun onSessionEnd(session: Int) {
            this@RecognitionWrapper.callback?.onEndSpeech()
        }

        override fun onVolume(volume: Int) {
            this@RecognitionWrapper.callback?.onVolume(volume)
        }
    }
}
