/*
 * Collects one utterance's audio in memory and uploads it for recognition when the session stops
 * or the buffer fills. writeAudio appends chunks while the session is active; stop or an overflow
 * hands the buffer to flushBuffer, which sends it through CloudAsrClient on the recognition
 * executor and reports the outcome through the ICallback.
 */
package com.fenrorex.library.cloud.http.recognize

import com.fenrorex.logger.Logger
import com.fenrorex.universal.entity.language.Language
import com.fenrorex.universal.speech.RecognitionResult2
import com.fenrorex.universal.thread.ThreadPoolManager
import java.nio.ByteBuffer
import java.util.concurrent.ThreadPoolExecutor

class RecognitionSession(private val sessionId: Int, private val language: Language) {
    /**
     * Fixed size in bytes; writes beyond it end the session instead of growing the buffer.
     */
    private val capacity = 1921000
    private val buffer = ByteBuffer.allocate(capacity)
    private var callback: ICallback? = null
    private var sessionActive = false

    fun getSessionId(): Int {
        return sessionId
    }

    fun getLanguage(): Language {
        return language
    }

    fun setCallback(callback: ICallback?) {
        this.callback = callback
    }

    fun getCallback(): ICallback? {
        return callback
    }

    fun start() {
        sessionActive = true
        callback?.onSessionBegin(sessionId)
        Logger.logInfo("acme start recognize")
    }

    fun stop() {
        Logger.logInfo("acme stop recognize")
        sessionActive = false
        callback?.onSessionEnd(sessionId)
        flushBuffer()
    }

    fun writeAudio(audio: ByteArray) {
        if (sessionActive && audio.isNotEmpty()) {
            // For example, with 1,920,000 bytes buffered only 1,000 remain, so a 2,000-byte chunk
            // takes the overflow path, uploading what was collected and reporting error 5016.
            val available = buffer.limit() - buffer.position()
            if (available >= audio.size) {
                buffer.put(audio)
            } else {
                sessionActive = false
                flushBuffer()
                callback?.onError(5016)
            }
        }
    }

    private fun flushBuffer() {
        executor.execute {
            sessionActive = false
            try {
                // flip limits reads to the bytes written; an empty buffer skips the request and
                // reports nothing.
                buffer.flip()
                val size = buffer.limit()
                if (size > 0) {
                    val data = ByteArray(size)
                    buffer.get(data)
                    // The language id is passed as the client's sessionId argument.
                    val recognizeResult = CloudAsrClient.recognize(language.id, data)
                    if (recognizeResult.state != 0) {
                        callback?.onError(recognizeResult.state)
                    } else {
                        val text = recognizeResult.content ?: ""
                        val result = RecognitionResult2(language, text, sessionId, false, true)
                        callback?.onResult(result)
                    }
                }
                // clear resets position and limit so the same buffer can be filled again.
                buffer.clear()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private val executor: ThreadPoolExecutor
        get() = ThreadPoolManager.getInstance().getRecognitionExecutor()
}
