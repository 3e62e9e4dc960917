/*
 * Turns audio into cloud speech-recognition requests sent over the push connection inherited from
 * PushSpeechBase, and passes results, errors, volume and speech boundaries to one
 * IRecognitionCallback. In mode 0, writeShortAudio collects chunks in a ByteBuffer from status 1
 * to status 3 and sends them as one request, and each successful send arms a timeout keyed by its
 * request id. In mode 1, writeStreamAudio runs each chunk through the voice-activity detector and
 * sends the chunks it accepts. Each stream chunk carries a sign: streamFlag while the stream goes
 * on, and baseSign on its last chunk. startRecognition must run first to set the mode; the
 * detector, timeout and push callbacks also write the plain fields that the write methods read.
 */
package com.fenrorex.library.cloud.recognition

import android.content.Context
import com.fenrorex.logger.Logger
import com.fenrorex.universal.audio.ConfigRepository
import com.fenrorex.universal.audio.DeviceInfo2
import com.fenrorex.universal.audio.FileUtils
import com.fenrorex.universal.entity.language.Language
import com.fenrorex.universal.entity.language.Speech
import com.fenrorex.universal.speech.IRecognition
import com.fenrorex.universal.speech.IRecognitionCallback
import com.fenrorex.universal.speech.RecognitionResult2
import com.fenrorex.universal.speech.VoiceActivityDetector
import com.fenrorex.universal.thread.ThreadPoolManager
import com.fenrorex.universal.thread.TimeoutScheduler
import java.nio.ByteBuffer
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.atomic.AtomicInteger

class CloudRecognizer(private val context: Context) : PushSpeechBase(), IRecognition {

    /**
     * Largest number of leading bytes that reportVolume measures from one chunk.
     */
    private val bufferSize = 4 * 1024
    /**
     * Capacity of the mode-0 buffer allocated at status 1; a status-2 chunk that no longer fits
     * makes the buffer flush early and reports 5016.
     */
    private val maxBufferSize = 1921000

    /**
     * Delay after a successful mode-0 send before the watcher reports 5015, unless onSpeechResult
     * cancels it first.
     */
    private val timeoutMs = 10_000
    private val vadHeadTimeoutMs = 2_000
    private val vadTailTimeoutMs = 1_000

    private val streamFlag = 1
    /**
     * Once this many accepted stream chunks are counted, the current chunk goes out as the final
     * one: the 550th chunk carries baseSign and the count goes back to 0.
     */
    private val streamThreshold = 550

    /**
     * Source of a fresh request id for each stream chunk; the first id handed out is 1.
     */
    private val sessionCounter = AtomicInteger()

    // Sign value that marks the final chunk of a stream
    private var baseSign = 0

    private var language: Language? = null

    private var callback: IRecognitionCallback? = null
    /**
     * Reported by isRecognition only; the write methods check recognitionMode instead.
     */
    private var recognizing = false

    private var audioBuffer: ByteBuffer? = null

    /**
     * Language id the current stream was opened with; sendStreamChunk compares it with language to
     * detect a switch.
     */
    private var languageId = 0
    private var streamCount = 0
    /**
     * Set at status 1 and cleared by a reply, a timeout or destroy; onPushLost reports an error
     * only while it is set.
     */
    private var speechActive = false

    /**
     * Stays -1 until startRecognition, and stopRecognition does not reset it; each write method
     * acts only when it matches that method's mode.
     */
    private var recognitionMode = -1

    /**
     * Sign for the next stream chunk; the detector callbacks, the chunk threshold and a language
     * switch set it to baseSign, and sendStreamChunk puts back streamFlag after using it.
     */
    private var sign = streamFlag

    fun getStreamFlag(): Int = streamFlag

    fun getBaseSign(): Int = baseSign

    /**
     * Timeouts are keyed by request id: sendSpeech schedules them, onSpeechResult cancels them and
     * destroy cancels all of them.
     */
    private val timeoutWatcher = TimeoutScheduler<Int>(object : TimeoutScheduler.TimeoutCallback<Int> {
        override fun onTimeout(key: Int) {
            handleTimeout((key as Number).toInt())
        }

        private fun handleTimeout(session: Int) {
            Logger.log("cloud recognition timeout, session = $session")
            speechActive = false
            callback?.onError(5015)
        }
    })

    /**
     * onMute and onEndSpeak both make the next stream chunk final, so a stream closes at silence;
     * onMute also reports 10118.
     */
    private val vadDetector = VoiceActivityDetector(vadHeadTimeoutMs,
            vadTailTimeoutMs,
            object : VoiceActivityDetector.VoiceCallback {
                override fun onMute() {
                    sign = baseSign
                    callback?.onError(10118)
                }

                override fun onSpeaking() {
                    callback?.onBeginSpeech()
                }

                override fun onVolume(volume: Int) {
                    callback?.onVolume(volume)
                }

                override fun onEndSpeak() {
                    callback?.onEndSpeech()
                    sign = baseSign
                }
            })

    override fun callback(callback: IRecognitionCallback): IRecognition {
        this.callback = callback
        return this
    }

    /**
     * Cancels pending timeouts, drops the recording buffer, then removes the push callbacks
     * registered by the base class.
     */
    override fun destroy() {
        speechActive = false
        timeoutWatcher.cancelAll()
        stopRecognition()
        disconnectPush()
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

    /**
     * In mode 1 the language id is stored now, so the first chunk is not taken as a language
     * switch.
     */
    override fun startRecognition(mode: Int, language: Language) {
        this.recognitionMode = mode
        this.language = language
        recognizing = true
        if (recognitionMode == 1) {
            languageId = language.getId()
        }
    }

    override fun stopRecognition() {
        recognizing = false
        audioBuffer?.clear()
        audioBuffer = null
    }

    /**
     * Sends the whole file as one mode-0 request; nothing is sent if the read returns null.
     */
    override fun writeFileAudio(mid: Int, audioFile: String) {
        val audio = FileUtils.readFileBytes(audioFile)
        if (audio != null) {
            writeShortAudio(0, mid, audio)
        }
    }

    /**
     * Status 1 opens the buffer with the first chunk, 2 appends, 3 ends and flushes, and 0 sends
     * the chunk directly; any other status only reports volume.
     */
    override fun writeShortAudio(status: Int, mid: Int, audio: ByteArray?) {
        if (recognitionMode != 0) {
            return
        }
        if (audio != null) {
            reportVolume(audio)
        }
        when (status) {
            1 -> {
                speechActive = true
                callback?.onBeginSpeech()
                // Each status 1 allocates a new buffer and drops whatever an earlier status 1
                // collected.
                audioBuffer = ByteBuffer.allocate(maxBufferSize)
                if (audio != null && audioBuffer != null) {
                    audioBuffer?.put(audio)
                }
            }
            2 -> {
                if (audioBuffer != null && audio != null) {
                    // The buffer is never flipped before flushing, so limit stays equal to
                    // capacity. At position 1,920,000, a 2,000-byte chunk leaves remain at 1,000,
                    // so the buffer flushes and the chunk is dropped; later status-2 chunks are
                    // ignored until the next status 1.
                    val capacity = audioBuffer?.limit() ?: 0
                    val remain = capacity - (audioBuffer?.position() ?: 0)
                    if (remain >= audio.size) {
                        audioBuffer?.put(audio)
                    } else {
                        flushBuffer(mid)
                        callback?.onError(5016)
                    }
                }
            }
            3 -> {
                callback?.onEndSpeech()
                flushBuffer(mid)
            }
            0 -> if (audio != null) {
                sendSpeech(mid, audio)
            }
        }
    }

    /**
     * flip makes the written bytes readable, so size is the byte count collected. An empty buffer
     * sends nothing but is still discarded, and exceptions are only printed.
     */
    private fun flushBuffer(mid: Int) {
        try {
            audioBuffer?.let { buffer ->
                buffer.flip()
                val size = buffer.limit()
                if (size > 0) {
                    val data = ByteArray(size)
                    buffer.get(data)
                    sendSpeech(mid, data)
                }
                buffer.clear()
                audioBuffer = null
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Only chunks the detector accepts are counted and sent.
     */
    override fun writeStreamAudio(audio: ByteArray) {
        if (recognitionMode != 1) {
            return
        }
        if (vadDetector.process(audio)) {
            streamCount++
            if (streamCount >= streamThreshold) {
                sign = baseSign
            }
            sendStreamChunk(audio)
        }
    }

    override fun onPushReady() {
    }

    override fun onPushLost() {
        // speechActive is set only by writeShortAudio, so only a pending mode-0 utterance gets
        // this error.
        if (speechActive) {
            callback?.onError(5008)
        }
    }

    /**
     * Cancels the timeout for the reply's id, then reports an error for any code other than 8000
     * or a result built from the reply. onFinished follows only mode-0 replies; speechActive is
     * cleared on every reply.
     */
    override fun onSpeechResult(code: Int, speech: Speech?) {
        val session = speech?.getMid() ?: -1
        // A null speech gives -1, which this range leaves out.
        if (session in 0..Int.MAX_VALUE) {
            timeoutWatcher.cancel(session)
        }
        if (code != 8000) {
            callback?.onError(code)
        } else if (speech != null) {
            val lang = findLanguage(speech.getTid())
            val text = speech.getContent()
            val mid = speech.getMid()
            val stream = speech.getModes() == 1
            callback?.onResult(RecognitionResult2(lang, text, mid, stream, true))
        }
        speechActive = false
        if (speech != null && speech.getModes() == 0) {
            callback?.onFinished()
        }
    }

    override fun onTtsResult(code: Int, speech: Speech?) {
    }

    /**
     * The timeout is armed only when the send returns 0; a failed send is already reported through
     * onSpeechResult by the base class.
     */
    private fun sendSpeech(mid: Int, audio: ByteArray) {
        getExecutor().execute {
            val request = Speech()
            request.setTid(language?.getId() ?: -1)
            request.setEncoding(1)
            request.setBitRate(16_000)
            request.setModes(0)
            request.setBt(audio)
            request.setMid(mid)
            val result = sendRecognition(request)
            if (result == 0) {
                timeoutWatcher.schedule(mid, timeoutMs)
            }
        }
    }

    private fun sendStreamChunk(audio: ByteArray) {
        // A language change ends the current stream
        if (language == null || language!!.getId() != languageId) {
            sign = baseSign
            languageId = language?.getId() ?: languageId
        }
        // Taken before the reset below, so the queued task still sends the final sign.
        val chunkSign = sign
        val tid = language?.getId() ?: -1
        // After the final chunk, the counter resets and the next chunk opens a new
        // stream.
        if (chunkSign == baseSign) {
            streamCount = 0
            sign = streamFlag
            Logger.log("cloud send audio, stream finish flag")
        }
        getExecutor().execute {
            val request = Speech()
            request.setTid(tid)
            request.setEncoding(1)
            request.setBitRate(16_000)
            request.setModes(1)
            request.setBt(audio)
            // Stream chunks get new ids and no timeout, so replies to them never match a pending
            // timeout.
            request.setMid(nextSequence())
            request.setSign(chunkSign)
            sendRecognition(request)
        }
    }

    private fun getExecutor(): ThreadPoolExecutor {
        return ThreadPoolManager.getInstance().getRecognitionExecutor()
    }

    private fun nextSequence(): Int {
        return sessionCounter.incrementAndGet()
    }

    /**
     * Uses the current language if its id matches; otherwise it looks the id up in
     * ConfigRepository and asserts that the result is non-null.
     */
    private fun findLanguage(id: Int): Language {
        return if (language != null && language!!.getId() == id) {
            language!!
        } else {
            ConfigRepository.getLanguageById(context, id)!!
        }
    }

    private fun reportVolume(audio: ByteArray) {
        val length = audio.size
        if (length > 0) {
            var subset = audio
            // A chunk of 6,000 bytes is measured on its first 4,096 bytes, and a 3,000-byte chunk
            // on all of it; empty chunks report nothing.
            if (bufferSize <= length && Int.MAX_VALUE >= length) {
                subset = audio.copyOfRange(0, bufferSize)
            }
            val level = DeviceInfo2.getAudioLevel(subset)
            callback?.onVolume(level)
        }
    }
}
