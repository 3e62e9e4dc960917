/*
 * Turns caller audio into cloud speech requests through the CloudSpeechService base, and reports
 * volume, speech boundaries, results and errors to the registered IRecognitionCallback. In mode 0,
 * writeShortAudio either sends a chunk at once or buffers steps 1 to 3 in audioBuffer and flushes
 * them as one request, with a timeout keyed by its mid. In mode 1, writeStreamAudio passes chunks
 * through the VAD and sends each accepted chunk with a fresh mid, setting sign to streamSeq to
 * mark the end of a stream. The fields sign, streamCount and languageId are shared with executor
 * threads and VAD callbacks under the instance lock. startRecognition must run before audio is
 * written, because the mode gates both write paths.
 */
package com.fenrorex.library.cloud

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

/**
 * Cloud speech recognition: hold mode buffers the audio and sends it whole,
 * stream mode sends the chunks that pass the VAD.
 */
class CloudRecognition(private val context: Context) : CloudSpeechService(), IRecognition {

    private val maxChunkSize = 4096
    /**
     * Hold-mode buffer size in bytes; a step-2 chunk that no longer fits triggers an early flush.
     */
    private val bufferCapacity = 1921000
    private val timeoutMs = 10000     //stt response timeout
    private val frontTimeout = 2000 // to vad call
    private val backTimeout = 1000
    private val defaultMode = 1
    /**
     * Count of VAD-accepted stream chunks after which the stream is ended, so from the 550th chunk
     * on, the next message built carries the finish flag.
     */
    private val streamThreshold = 550
    private val sessionCounter = AtomicInteger()
    private var language: Language? = null
    private var recognitionMode = -1
    private var languageId = 0 // language of the current stream, to detect switches
    private var streamCount = 0
    private var streamSeq = 0
    /**
     * Flag stamped on each stream message: defaultMode while a stream continues, or streamSeq (via
     * connect()) to mark its end.
     */
    private var sign = defaultMode
    private var callback: IRecognitionCallback? = null
    private var audioBuffer: ByteBuffer? = null
    private var recognizing = false
    private var speaking = false

    private val vad = VoiceActivityDetector(frontTimeout, backTimeout, object : VoiceActivityDetector.VoiceCallback {
        override fun onVolume(volume: Int) {
            callback?.onVolume(volume)
        }

        override fun onSpeaking() {
            callback?.onBeginSpeech()
        }

        override fun onEndSpeak() {
            callback?.onEndSpeech()
            // End of speech closes the stream, so the next stream message carries the finish flag;
            // this locks the outer instance because executor threads read and reset sign.
            synchronized(this@CloudRecognition) { sign = connect() }
        }

        override fun onMute() {
            synchronized(this@CloudRecognition) { sign = connect() }
            // Silence also closes the stream before error 10118 is reported.
            callback?.onError(10118)
        }

    })

    /**
     * Times out hold-mode requests by mid; a result with that mid cancels the timeout.
     */
    private val timeoutManager = TimeoutScheduler<Int>(object : TimeoutScheduler.TimeoutCallback<Int> {
        override fun onTimeout(key: Int) {
            handleTimeout(key)
        }
    })

    override fun callback(callback: IRecognitionCallback): IRecognition {
        this.callback = callback
        return this
    }

    override fun destroy() {
        speaking = false
        timeoutManager.cancelAll()
        // Timeouts are cancelled first so that none fires during teardown; release then detaches
        // from the push service.
        stopRecognition()
        release()
    }

    fun getDefaultMode(): Int {
        return defaultMode
    }

    override fun getRecognitionMode(): Int {
        return recognitionMode
    }

    override fun isRecognition(): Boolean {
        return recognizing
    }

    override fun languageSwitcher(language: Language): IRecognition {
        // The new language applies to the next request; in stream mode, sendStreamAudio sees the
        // changed id and ends the current stream.
        this.language = language

        return this
    }

    override fun startRecognition(mode: Int, language: Language) {
        recognitionMode = mode
        this.language = language
        recognizing = true

        // Only stream mode records the starting language, so sendStreamAudio treats only later
        // changes as a switch.
        if (mode == defaultMode) {
            languageId = language.id
        }
    }

    override fun stopRecognition() {
        recognizing = false

        // Dropping the buffer discards hold-mode audio that was not yet flushed; pending timeouts
        // stay scheduled.
        audioBuffer?.clear()
        audioBuffer = null
    }

    override fun writeFileAudio(mid: Int, audioFile: String) {
        // The whole file is sent as one step-0 request; if the read yields null, nothing is sent.
        FileUtils.readFileBytes(audioFile)?.let {
            writeShortAudio(0, mid, it)
        }
    }

    override fun writeShortAudio(step: Int, mid: Int, data: ByteArray?) {
        // Only hold mode is handled; calls in any other mode are ignored.
        if (recognitionMode == 0) {
            data?.let { reportVolume(it) }

            when (step) {
                // Step 0 sends the given bytes at once as a complete request.
                0 -> {
                    data?.let {
                        sendSttAudio(mid, it)
                    }
                }

                1 -> {
                    speaking = true
                    callback?.onBeginSpeech()
                    // Step 1 starts a new buffered utterance and replaces any earlier buffer.
                    audioBuffer = ByteBuffer.allocate(bufferCapacity)
                    data?.let { audioBuffer?.put(it) }
                }

                2 -> {
                    audioBuffer?.let { buffer ->
                        data?.let { d ->
                            val length = buffer.limit() - buffer.position()
                            // Remaining space is limit minus position, and in write mode the limit
                            // equals capacity; a chunk that does not fit is dropped, the buffered
                            // audio is sent as is, and 5016 is reported.
                            if (length >= d.size) {
                                buffer.put(d)
                            } else {
                                flushAudio(mid)
                                callback?.onError(5016)
                            }
                        }
                    }
                }

                // Step 3 ends the utterance and sends everything buffered in one request.
                3 -> {
                    callback?.onEndSpeech()
                    flushAudio(mid)
                }
            }
        }
    }

    override fun writeStreamAudio(audio: ByteArray) {
        // Only chunks that the VAD accepts in stream mode are counted and sent.
        if (recognitionMode == 1 && vad.process(audio)) {
            synchronized(this) {
                streamCount++
                if (streamCount>=streamThreshold) {
                    sign = connect()
                }
            }
            sendStreamAudio(audio)
        }
    }

    override fun onReady() {

    }

    /**
     * A stopped push connection is reported as 5008 only while a hold-mode utterance is in
     * progress.
     */
    override fun onStopped() {
        if (speaking) {
            callback?.onError(5008)
        }
    }

    override fun onRecognitionResult(code: Int, result: Speech?) {
        val mid = result?.mid ?: -1
        // The timeout is cancelled only for a real mid; a null result maps to -1 and skips this
        // step.
        if (mid in 0..Int.MAX_VALUE) {
            timeoutManager.cancel(mid)
        }

        // Only code 8000 is treated as a result; every other code goes to onError.
        if (code != 8000) {
            callback?.onError(code)
        } else if (result != null) {
            val language = findLanguage(result.tid)
            val content = result.content
            val sessionId = result.mid
            // Stream replies (modes 1, set by handleSttReply) are passed with forceWrite set to
            // true.
            val forceWrite = result.modes == 1
            val output = RecognitionResult2(language, content, sessionId, forceWrite, true)
            callback?.onResult(output)
        }

        speaking = false
        // Only hold-mode replies finish the session; stream replies leave it open.
        if (result?.modes == 0) {
            callback?.onFinished()
        }
    }

    override fun onSynthesisResult(code: Int, result: Speech?) {

    }

    private fun sendSttAudio(mid: Int, data: ByteArray) {
        getExecutor().execute {
            val msg = Speech().apply {
                this.tid = language?.id ?: -1
                this.encoding = 1
                this.bitRate = 16000
                this.modes = 0
                this.bt = data
                this.mid = mid
            }

            val code = sendRecognition(msg)
            // A timeout is armed only after a successful send; sendRecognition has already
            // reported a failed send through onRecognitionResult.
            if (code == 0) {
                timeoutManager.schedule(mid, timeoutMs)
            }
        }
    }

    private fun sendStreamAudio(data: ByteArray) {
        getExecutor().execute {
            val msg = synchronized(this@CloudRecognition) {
                // A language change since the last stream chunk ends the current stream: this
                // chunk carries the finish flag, and languageId takes the new id.
                if (language?.id != languageId) {
                    sign = connect()
                    languageId = language?.id ?: languageId
                }
                val msg = Speech().apply {
                    this.tid = language?.id ?: -1
                    this.encoding = 1
                    this.bitRate = 16000
                    this.modes = 1
                    this.bt = data
                    // Each stream chunk gets a new mid from sessionCounter, starting at 1; no
                    // timeout is scheduled for it.
                    this.mid = incrementSessionId()
                    this.sign = this@CloudRecognition.sign
                }
                // A message that carries the finish flag resets the counter and returns sign to
                // defaultMode, so the next chunk opens a new stream.
                if (msg.sign == streamSeq) {
                    streamCount = 0
                    sign = defaultMode
                    Logger.info("cloud send audio, stream finish flag")
                }
                msg
            }

            sendRecognition(msg)
        }
    }

    private fun getExecutor(): ThreadPoolExecutor {
        return ThreadPoolManager.getInstance().getRecognitionExecutor()
    }

    private fun incrementSessionId(): Int {
        return sessionCounter.incrementAndGet()
    }

    private fun findLanguage(tid: Int): Language {
        // Reuses the current language when its id matches and otherwise looks the id up; the !!
        // throws if the id is unknown.
        return if (language?.id == tid && language != null) {
            language!!
        } else {
            ConfigRepository.getLanguageById(context, tid)!!
        }
    }

    // Reports the volume of at most the first maxChunkSize bytes
    private fun reportVolume(data: ByteArray) {
        val size = data.size
        if (size > 0) {
            var chunk = data
            // Only the first maxChunkSize bytes are measured; for example, a 10000-byte chunk is
            // cut to 4096 bytes before getAudioLevel.
            if (size in maxChunkSize..Int.MAX_VALUE) {
                chunk = data.copyOfRange(0, maxChunkSize)
            }

            val volume = DeviceInfo2.getAudioLevel(chunk)
            callback?.onVolume(volume)
        }
    }

    private fun flushAudio(mid: Int) {
        try {
            audioBuffer?.let { buffer ->
                buffer.flip()

                // After flip, the limit equals the bytes written, so 3200 bytes put give a
                // 3200-byte request; an empty buffer sends nothing.
                val limit = buffer.limit()
                if (limit > 0) {
                    val audio = ByteArray(limit)
                    buffer.get(audio)

                    sendSttAudio(mid, audio)
                }

                buffer.clear()
                // Once the buffer is nulled, step-2 chunks are ignored until step 1 allocates a
                // new one.
                audioBuffer = null
            }
        } catch(e: Exception) {
            e.printStackTrace()
        }
    }

    private fun handleTimeout(key: Int) {
        Logger.info("cloud recognition timeout, session = $key")
        // The utterance is treated as over, so onStopped no longer reports 5008.
        speaking = false
        callback?.onError(5015)
    }

    /**
     * Returns streamSeq, the sign value that marks the end of a stream; it opens no connection.
     */
    fun connect(): Int {
        return streamSeq
    }
}
