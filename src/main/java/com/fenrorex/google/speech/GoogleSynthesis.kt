/*
 * Converts text into MP3 audio by splitting it with TextSplitter at a limit of 100, fetching each
 * piece over HTTP from the configured URL on the synthesis executor, and joining the returned
 * bytes. The joined audio is queued on an Mp3Player when autoPlay is on, written to a file for the
 * ITTSAudioCallback when one is set, and handed to onMP3Audio. The volatile synthesizing flag
 * links callers and worker threads: stopSynthesis clears it, cancels in-flight calls tracked in
 * activeCalls and shuts the executor down, and fetchAudio checks it before each piece. Player
 * start, finish and failure events are relayed to the ISynthesisCallback.
 */
package com.fenrorex.google.speech

import android.content.Context
import com.fenrorex.universal.config.ServerSettings
import android.text.TextUtils
import com.fenrorex.logger.Logger
import com.fenrorex.universal.audio.ConfigRepository
import com.fenrorex.universal.audio.FileUtils
import com.fenrorex.universal.audio.TextSplitter
import com.fenrorex.universal.config.Constant
import com.fenrorex.universal.entity.logger.ExceptionBody
import com.fenrorex.universal.logger.ExceptionManage
import com.fenrorex.universal.player.AudioData
import com.fenrorex.universal.player.IPlayer
import com.fenrorex.universal.player.IPlayerCallback
import com.fenrorex.universal.player.Mp3Player
import com.fenrorex.universal.speech.ISynthesis
import com.fenrorex.universal.speech.ISynthesisCallback
import com.fenrorex.universal.speech.ITTSAudioCallback
import com.fenrorex.universal.speech.SynthesisData
import com.fenrorex.universal.thread.ThreadPoolManager
import java.io.IOException
import java.net.URLEncoder
import java.util.Collections
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.logging.HttpLoggingInterceptor

internal class GoogleSynthesis(private val context: Context) : ISynthesis {

    private var callback: ISynthesisCallback? = null
    private var ttsAudioCallback: ITTSAudioCallback? = null
    private var player: IPlayer? = null
    /**
     * Base request; fetchAudio appends the piece count, index, length, encoded text and target
     * language for each request.
     */
    private val url = ServerSettings.url("https://translate.google.com/translate_tts?ie=UTF-8&client=tw-ob&ttsspeed=1")
    private var httpClient: OkHttpClient? = null
    private val appContext: Context = context
    @Volatile
    private var synthesizing = false
    /**
     * Synchronized so worker threads can add and remove calls concurrently; iterating still needs
     * the explicit lock taken in stopSynthesis.
     */
    private val activeCalls: MutableSet<Call> = Collections.synchronizedSet(HashSet<Call>())
    private var autoPlay = true
    private var autoCleanPlay = true

    /**
     * A getter, so each use asks ThreadPoolManager for the executor again instead of holding one
     * instance.
     */
    private val executor: ThreadPoolExecutor get() = ThreadPoolManager.getInstance().getSynthesisExecutor()

    init {
        initPlayer()
        initHttpClient()
    }

    private fun initPlayer() {
        player = Mp3Player(appContext)
        player?.callback(object : IPlayerCallback {
            override fun onPlayerStarted(requestId: Int) {
                callback?.onStarted(requestId)
            }

            override fun onPlayerFinished(requestId: Int) {
                callback?.onFinished()
            }

            override fun onPlayerFailure(requestId: Int, errorCode: Int) {
                callback?.onError(requestId, errorCode)
            }

        })
        // Playback is started at construction, before any audio has been written.
        player?.startPlay()
    }

    private fun initHttpClient() {
        val logging = HttpLoggingInterceptor()
        logging.setLevel(HttpLoggingInterceptor.Level.BODY)

        val builder = OkHttpClient.Builder()
        builder.addInterceptor(logging)
        // A blocking call may wait up to 6 seconds on reads or writes; a timeout surfaces as an
        // IOException caught in fetchAudio.
        builder.readTimeout(6000, TimeUnit.MILLISECONDS)
        builder.writeTimeout(6000, TimeUnit.MILLISECONDS)
        httpClient = builder.build()
    }

    override fun autoCleanPlay(enable: Boolean): ISynthesis {
        this.autoCleanPlay = enable
        return this@GoogleSynthesis
    }

    override fun callback(callback: ISynthesisCallback): ISynthesis {
        this@GoogleSynthesis.callback = callback
        return this@GoogleSynthesis
    }

    override fun ttsAudioCallback(callback: ITTSAudioCallback): ISynthesis {
        this@GoogleSynthesis.ttsAudioCallback = callback
        return this@GoogleSynthesis
    }

    override fun autoPlay(autoPlay: Boolean): ISynthesis {
        this@GoogleSynthesis.autoPlay = autoPlay
        return this@GoogleSynthesis
    }

    override fun startSynthesis(dataset: SynthesisData): Boolean {
        // With autoCleanPlay on, queued texts that have not started yet and the player's pending
        // audio are discarded before the new text; putSynthesis only appends.
        if (autoCleanPlay) {
            executor.queue.clear()
            player?.cleanPlay()
        }
        enqueueSynthesis(dataset)
        return true
    }

    override fun putSynthesis(dataset: SynthesisData): Boolean {
        enqueueSynthesis(dataset)
        return true
    }

    override fun stopSynthesis() {
        player?.cleanPlay()
        // Cancelling makes each blocking execute throw, ending its fetch, and shutdownNow
        // interrupts running workers.
        if (synthesizing) {
            synthesizing = false
            synchronized(activeCalls) { activeCalls.forEach { it.cancel() } }
            executor.shutdownNow()
        }
    }

    override fun destroy() {
        stopSynthesis()
        player?.destroy()
        player = null
    }

    private fun enqueueSynthesis(dataset: SynthesisData) {
        // Set before submitting so a stop issued right after enqueueing still reaches the cancel
        // path.
        synthesizing = true
        executor.execute { fetchAudio(dataset) }
    }

    private fun fetchAudio(dataset: SynthesisData) {
        try {
            val text = dataset.text
            if (!TextUtils.isEmpty(text)) {
                var resource: ByteArray? = null
                val values = TextSplitter.splitText(text, 100)
                val total = values.size
                if (total > 0) {
                    val iso = ConfigRepository.loadSynthesisIso(context, 1, dataset.language.id)
                    val languageCode = iso?.language

                    val sessionId = dataset.sessionId
                    // The flag is re-checked before each piece, so a stop ends the request after
                    // at most the current HTTP call.
                    for (index in 0 until total) {
                        if (!synthesizing) {
                            break
                        }

                        val component = values[index]
                        val length = component.length
                        if (length > 0) {
                            // For the second of three pieces "hello" this appends
                            // &total=3&idx=1&textlen=5&q=hello&tl= followed by the language code.
                            val stringBuffer = StringBuffer(url)
                                .append("&total=$total")
                                .append("&idx=$index")
                                .append("&textlen=$length")
                                .append("&q=${URLEncoder.encode(component, "utf-8")}")
                                .append("&tl=$languageCode")

                            val request = Request.Builder().url(stringBuffer.toString()).get().build()

                            val call = httpClient!!.newCall(request)
                            activeCalls.add(call)
                            // The call leaves activeCalls whether execute returns or throws, so
                            // the set holds only calls still in flight.
                            val response = try {
                                call.execute()
                            } finally {
                                activeCalls.remove(call)
                            }
                            val respone = response.body()
                            if (respone != null && response.isSuccessful) {
                                val mp3Content = respone.bytes()
                                if (mp3Content != null) {
                                    // Grows the buffer by copying: pieces of 3000 and 2000 bytes
                                    // give a 5000-byte array with the second piece starting at
                                    // offset 3000.
                                    val existLength = resource?.size ?: 0
                                    val currentLength = mp3Content.size
                                    val newBytes = ByteArray(existLength + currentLength)
                                    if (existLength > 0) {
                                        System.arraycopy(resource!!, 0, newBytes, 0, existLength)
                                    }
                                    System.arraycopy(mp3Content, 0, newBytes, existLength, currentLength)
                                    resource = newBytes
                                } else {
                                    Logger.error("google stt, respone is null")
                                    callback?.onError(sessionId, 5010)
                                }
                            } else {
                                // A failed piece reports error 5010 but the loop continues, so the
                                // joined audio lacks that piece.
                                response.close()
                                Logger.error("google stt, respone is null")
                                callback?.onError(sessionId, 5010)
                            }
                        }
                    }

                    // Nothing is delivered when every piece failed or was skipped.
                    if (resource != null) {
                        // The second check keeps audio of a stopped request out of the player,
                        // though onMP3Audio still receives it.
                        if (autoPlay && synthesizing) {
                            player?.writeAudio(AudioData(sessionId, resource!!))
                        }

                        if (ttsAudioCallback != null) {
                            notifyTTSAudio(sessionId, 1, resource!!)
                        }

                        callback?.onMP3Audio(resource!!)
                        // With autoPlay on, onFinished arrives from the player callback after
                        // playback instead.
                        if (!autoPlay) {
                            callback?.onFinished()
                        }
                    }
                }
            }
        } catch (e: IOException) {
            // Any network failure, including a cancelled call or a timeout, abandons the remaining
            // pieces, reports 5002 and records an exception for module 2.
            e.printStackTrace()
            callback?.onError(dataset.sessionId, 5002)
            Logger.exception(e, "Provider 1 synthesis exception")
            ExceptionManage.putException(ExceptionBody().also {
                it.modules = 2
                it.detail = "Provider 1 language ${dataset.language.id}, synthesis exception : ${e.message}"
            })
        }
    }

    /**
     * Every request writes to the same PATH_SYNTHESIS_AUDIO path, and the callback fires only when
     * that write succeeds.
     */
    private fun notifyTTSAudio(requestId: Int, status: Int, audio: ByteArray) {
        val writeFile = FileUtils.writeFileBytes(Constant.PATH_SYNTHESIS_AUDIO, audio)
        if (writeFile) {
            ttsAudioCallback?.onTTSAudio(requestId, status, Constant.PATH_SYNTHESIS_AUDIO)
        }
    }
}
