/*
 * Turns text into speech through an HTTP text-to-speech endpoint, then plays the raw PCM or hands
 * it back. Each request becomes a SynthesisTask on a shared executor. The task splits the text and
 * picks a token. For each piece it builds SSML from the stored voice settings, posts it, and sends
 * the returned PCM to the PcmPlayer, the audio-file callback and the ISynthesisCallback. The
 * volatile synthesizing flag and the current HTTP call are shared between the caller and worker
 * threads, so stopSynthesis can halt work between requests and during them.
 */
package com.fenrorex.microsoft.synthesis

import android.content.Context
import android.os.SystemClock
import android.text.TextUtils
import com.fenrorex.microsoft.SpeechEndpoints
import com.fenrorex.microsoft.entity.Voicer
import com.fenrorex.microsoft.log.EngineLogger
import com.fenrorex.microsoft.token.Authentication
import com.fenrorex.universal.audio.ConfigRepository
import com.fenrorex.universal.audio.FileUtils
import com.fenrorex.universal.audio.TextSplitter
import com.fenrorex.universal.config.Constant
import com.fenrorex.universal.entity.language.Language
import com.fenrorex.universal.player.AudioData
import com.fenrorex.universal.player.IPlayerCallback
import com.fenrorex.universal.player.PcmPlayer
import com.fenrorex.universal.speech.ISynthesis
import com.fenrorex.universal.speech.ISynthesisCallback
import com.fenrorex.universal.speech.ITTSAudioCallback
import com.fenrorex.universal.speech.SynthesisData
import com.fenrorex.universal.thread.ThreadPoolManager
import okhttp3.Call
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import java.io.IOException
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * The constructor already starts a token request and the player; destroy stops pending work and
 * releases the player.
 */
class MicrosoftSynthesis(private val context: Context) : ISynthesis {

    private var callback: ISynthesisCallback? = null
    /**
     * Relays player events to whatever ISynthesisCallback is set when they fire; the finished
     * event drops the session id.
     */
    private val playerCallback = object : IPlayerCallback {
        override fun onPlayerStarted(sessionId: Int) {
            this@MicrosoftSynthesis.callback?.onStarted(sessionId)
        }

        override fun onPlayerFailure(errorCode: Int, errorId: Int) {
            callback?.onError(errorCode, errorId)
        }

        override fun onPlayerFinished(sessionId: Int) {
            callback?.onFinished()
        }
    }

    private var player: PcmPlayer? = null
    private var ttsAudioCallback : ITTSAudioCallback? = null
    //状态标志
    @Volatile
    private var synthesizing: Boolean = false
    @Volatile
    private var httpCall: Call? = null
    //是否自动播放
    private var isAutoPlay = true

    /**
     * Requests a token up front and starts the player with playerCallback attached before any task
     * writes audio.
     */
    init {
        fetchAccessToken()
        player = PcmPlayer()
        player?.callback(playerCallback)
        player?.startPlay()
    }

    override fun autoCleanPlay(autoClean: Boolean):ISynthesis {
        return this
    }

    override fun autoPlay(autoPlay: Boolean):ISynthesis {
        isAutoPlay = autoPlay
        return this
    }

    override fun callback(callback: ISynthesisCallback):ISynthesis {
        this.callback = callback
        return this
    }

    override fun ttsAudioCallback(callback: ITTSAudioCallback):ISynthesis {
        this.ttsAudioCallback = callback
        return this
    }

    override fun destroy() {
        stopSynthesis()
        player?.destroy()
    }

    override fun putSynthesis(data: SynthesisData):Boolean {
        // Adds a task without clearing waiting tasks or audio already in the player.
        synthesizing = true
        submit(data)
        return true
    }

    override fun startSynthesis(data: SynthesisData):Boolean {
        synthesizing = true
        // Only tasks still waiting in the queue are dropped; a task already running keeps going,
        // since the flag stays true.
        getExecutor().queue.clear()
        player?.cleanPlay()
        submit(data)
        return true
    }

    override fun stopSynthesis() {
        // Clearing the flag first means a running task stops before its next segment and ignores a
        // reply that arrives after the cancel.
        synthesizing = false
        player?.cleanPlay()
        httpCall?.cancel()
        getExecutor().queue.clear()
    }

    private fun submit(data: SynthesisData) {
        val runnable = SynthesisTask(data)
        getExecutor().execute(runnable)
    }

    private fun isAuthenticated(): Boolean {
        return Authentication.getInstance(context).isTokenValid()
    }

    private fun fetchAccessToken(): String? {
        return Authentication.getInstance(context).getTokenAsync()
    }

    private fun fetchRegion(): String? {
        return Authentication.getInstance(context).getToken()
    }

    /**
     * Every task goes to this executor, so clearing its queue removes all tasks waiting on it.
     */
    private fun getExecutor(): ThreadPoolExecutor {
        return ThreadPoolManager.getInstance().getSynthesisExecutor()
    }

    private inner class SynthesisTask(private val params: SynthesisData) : Runnable {

        /**
         * Chosen once per run and reused in every segment's Authorization header.
         */
        private var token: String? = null
        /**
         * Stays null when the splitter returns nothing; run then sends no request and reports no
         * error.
         */
        private var segments: MutableList<SynthesisData>? = null

        init {
            // Splitting happens at construction on the caller's thread with a limit of 900; each
            // piece is params.copy with only the text replaced.
            val list: List<String> = TextSplitter.splitText(params.text, 1000 - 100)
            if (list.isNotEmpty()) {
                segments = mutableListOf()
                list.forEach {
                    segments!!.add(params.copy(text = it))
                }
            }
        }

        override fun run() {
            if (synthesizing) {
                // getTokenAsync is used when the token is valid, otherwise getToken via
                // fetchRegion; the empty check below covers both paths.
                if (this@MicrosoftSynthesis.isAuthenticated()) {
                    token = fetchAccessToken()
                } else {
                    token = fetchRegion()
                }
                // Without a token, for example offline, nothing is sent and the callback hears
                // the network error 5003, as from a failed request.
                if (!TextUtils.isEmpty(token)) {

                    segments?.forEach {
                        // Checked per segment so a stop takes effect between requests.
                        if (synthesizing) {
                            synthesize(it)
                        }
                    }
                } else {
                    EngineLogger.logInfo("synthesis", "token is null")
                    callback?.onError(params.sessionId, 5003)
                }
            } else {
                // Reached when the flag was cleared before the task began; the callback hears
                // nothing.
                EngineLogger.logInfo("synthesis", "is synthesis = $synthesizing")
            }
        }

        private fun notifyAudio(sessionId:Int,status:Int,byteArray: ByteArray){
            //写入 pcm
            val fullPath = Constant.PATH_SYNTHESIS_AUDIO
            // Every segment writes to the same path, and the audio callback fires only if the
            // write reports success.
            val b = FileUtils.writeFileBytes(fullPath,byteArray)
            if (b){
                ttsAudioCallback?.onTTSAudio(sessionId,status,fullPath)
            }
        }

        /**
         * Each failure gives one onError with the segment's sessionId: the HTTP status (or -1 with
         * no response), 5003 on IOException, or 5017 when no SSML can be built.
         */
        private fun synthesize(segment: SynthesisData) {
            val ssml = buildSsml(segment)
            if (!TextUtils.isEmpty(ssml)) {
                val requestBody = RequestBody.create(MediaType.parse("application/ssml+xml"), ssml!!)

                val urlBuilder = Request.Builder()
                urlBuilder.url(SpeechEndpoints.getTtsEndpoint(context))
                urlBuilder.post(requestBody)
                // Asks for headerless 16 kHz 16-bit mono PCM, the form passed straight to
                // PcmPlayer and the callbacks.
                urlBuilder.header("X-Microsoft-OutputFormat", "raw-16khz-16bit-mono-pcm")
                urlBuilder.header("Authorization", "Bearer $token")
                urlBuilder.header("User-Agent", "Fenrorex SpeechToText")
                urlBuilder.header("Transfer-Encoding", "chunked")
                urlBuilder.header("Content-type", "audio/wav; codec=audio/pcm; samplerate=16000")
                val request = urlBuilder.build()
                try { // Initial OkHttp client.
                    // A new client for each segment; connect, read and write limits are 3, 6 and
                    // 10 seconds, and a timeout surfaces as an IOException.
                    val builder = OkHttpClient.Builder()
                    builder.retryOnConnectionFailure(true)
                    builder.connectTimeout(3000, TimeUnit.MILLISECONDS)
                    builder.readTimeout(6000, TimeUnit.MILLISECONDS)
                    builder.writeTimeout(10000, TimeUnit.MILLISECONDS)
                    val client = builder.build()
                    val start = SystemClock.uptimeMillis()
                    httpCall = client.newCall(request)
                    val response = httpCall?.execute()
                    // Uptime spent in the blocking execute, logged for every request.
                    val synTime = (SystemClock.uptimeMillis() - start)
                    EngineLogger.logWarning("synthesis time: $synTime")
                    // If a stop came while the request was in flight, the reply is dropped without
                    // a callback but still closed below.
                    if (synthesizing) {
                        if (response?.code() == 200) {
                            val body = response.body()
                            // The whole body is read into memory before any consumer sees it.
                            val data = body!!.bytes()
                            if (isAutoPlay) {
                                player?.writeAudio(AudioData(segment.sessionId, data))
                            }
                            if (ttsAudioCallback != null){
                                notifyAudio(segment.sessionId,2,data)
                            }
                            this@MicrosoftSynthesis.callback?.onPCMAudio(data)
                            if (!isAutoPlay) {
                                this@MicrosoftSynthesis.callback?.onFinished()
                            }
                        } else {
                            EngineLogger.logDebug("on synthesis", "error code : ${response?.code()}, message : ${response?.message()}")
                            callback?.onError(segment.sessionId, response?.code() ?: -1)
                        }
                    }
                    response?.close()
                } catch (e: IOException) {
                    EngineLogger.logException(e, "on synthesis", "exception")
                    callback?.onError(segment.sessionId, 5003)
                }
            } else {
                EngineLogger.logDebug("on synthesis", "ssml is null")
                callback?.onError(segment.sessionId, 5017)
            }
        }

        /**
         * Returns null for empty text or when no voice settings are stored for the language id;
         * gender 1 maps to Male and any other value to Female, so gender 0 gives Female.
         */
        private fun buildSsml(item: SynthesisData): String? {
            val text = item.text
            val language: Language = item.language
            if (text.isEmpty()) {
                return null
            }
            val iso = ConfigRepository.loadSynthesisIso(context, 2, language.getId())
            if (iso != null) {
                val language1 = iso.language
                val voicer = iso.voicer
                val gender = if (iso.gender == 1) "Male" else "Female"
                return wrapInSpeak(Voicer(language1, voicer, gender), text)
            }
            EngineLogger.logDebug("synthesis language iso is null")
            return null
        }

        /**
         * With language en-US, gender Female and no name, the text a<b yields <speak version='1.0'
         * xml:lang='en-US'><voice xml:lang='en-US' xml:gender='Female'>a&lt;b</voice></speak>.
         */
        private fun wrapInSpeak(voicer: Voicer, ssml: String?): String? {
            if (ssml == null || TextUtils.isEmpty(ssml)) {
                return null
            }
            val sb = StringBuffer()
            sb.append("<speak version='1.0' xml:lang='")
            sb.append(voicer.language)
            sb.append("'><voice xml:lang='")
            sb.append(voicer.language)
            sb.append("' xml:gender='")
            sb.append(voicer.gender)
            sb.append("'")
            val name: String? = voicer.name
            // A null or empty name omits the name attribute, and the voice tag closes right after
            // the gender.
            if (!TextUtils.isEmpty(name)) {
                sb.append(" name='")
                sb.append(name)
                sb.append("'>")
            } else {
                sb.append(">")
            }
            // Escape the text so XML special characters do not break the SSML document
            sb.append(TextUtils.htmlEncode(ssml))
            sb.append("</voice></speak>")
            return sb.toString()
        }
    }


}
