/*
 * Turns text into speech by posting it to a remote synthesis endpoint and sending the returned PCM
 * bytes to a built-in AudioPlayer, a temp-file audio callback and the synthesis callback. Each
 * request runs on a shared synthesis executor: submitSynthesis resolves the language, then
 * requestSynthesis makes a blocking HTTP call. A volatile generation counter is captured when a
 * task is submitted and again when its request starts. stopSynthesis bumps it, so results from
 * tasks begun before a stop are dropped instead of delivered. startSynthesis cancels queued work
 * and playback before submitting, while putSynthesis appends to whatever is already queued.
 */
package com.fenrorex.mirai.tts

import android.content.Context
import com.fenrorex.mirai.MiraiConfig
import com.fenrorex.mirai.entity.TTSRequestBody
import com.fenrorex.mirai.logging.EngineLogger
import com.fenrorex.universal.audio.ConfigRepository
import com.fenrorex.universal.audio.FileUtils
import com.fenrorex.universal.config.StoragePaths
import com.fenrorex.universal.entity.iso.LanguageISO
import com.fenrorex.universal.entity.logger.ExceptionBody
import com.fenrorex.universal.gson.GsonHolder
import com.fenrorex.universal.logger.ExceptionManage
import com.fenrorex.universal.player.AudioData
import com.fenrorex.universal.player.IPlayerCallback
import com.fenrorex.universal.speech.ISynthesis
import com.fenrorex.universal.speech.ISynthesisCallback
import com.fenrorex.universal.speech.ITTSAudioCallback
import com.fenrorex.universal.speech.SynthesisData
import com.fenrorex.universal.thread.ThreadPoolManager
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * Speech synthesis over HTTP; the returned PCM audio is played through [AudioPlayer].
 */
class CloudSynthesis(private val context: Context) : ISynthesis {

    /**
     * Language id of the latest request, used only to tag error reports; it is -1 until a request
     * runs.
     */
    private var langId = -1

    @Volatile
    private var isSynthesizing = false

    /**
     * Incremented by each stopSynthesis; a task compares its captured copy with this value to tell
     * whether a stop happened since it was queued or started.
     */
    @Volatile
    private var generation = 0

    private var callback: ISynthesisCallback? = null
    private var audioCallback: ITTSAudioCallback? = null
    private var autoPlay = true
    /**
     * Player events are forwarded to the synthesis callback; the session is passed on for errors
     * and start but dropped for finish.
     */
    private val playerCallback = object : IPlayerCallback {
        override fun onPlayerFailure(session: Int, err: Int) {
            callback?.onError(session, err)
        }

        override fun onPlayerFinished(session: Int) {
            callback?.onFinished()
        }

        override fun onPlayerStarted(session: Int) {
            callback?.onStarted(session)
        }
    }
    /**
     * The player's worker thread starts as soon as this object is constructed, so audio can be
     * written without a separate start call.
     */
    private val player = AudioPlayer().apply {
        callback(playerCallback)
        startPlay()
    }

    /**
     * The flag is ignored; the method only returns itself to keep the builder chain.
     */
    override fun autoCleanPlay(clean: Boolean): ISynthesis {
        return this
    }

    override fun autoPlay(autoPlay: Boolean): ISynthesis {
        this.autoPlay = autoPlay
        return this
    }

    override fun callback(callback: ISynthesisCallback): ISynthesis {
        this.callback = callback
        return this
    }

    override fun destroy() {
        stopSynthesis()
        player.destroy()
    }

    override fun putSynthesis(synthesisData: SynthesisData): Boolean {
        isSynthesizing = true
        submitSynthesis(synthesisData)
        return true
    }

    override fun startSynthesis(synthesisData: SynthesisData): Boolean {
        isSynthesizing = true
        // Unlike putSynthesis, pending tasks and queued audio are discarded first, so this request
        // replaces earlier ones. The generation is left unchanged, so a request already in flight
        // can still deliver its audio.
        getExecutor().queue.clear()
        player.cleanPlay()
        submitSynthesis(synthesisData)
        return true
    }

    override fun stopSynthesis() {
        isSynthesizing = false
        generation++
        player.cleanPlay()
        // Only tasks that have not started are removed from the executor queue; an HTTP call
        // already running finishes, and the generation check then discards its result.
        getExecutor().queue.clear()
    }

    override fun ttsAudioCallback(callback: ITTSAudioCallback): ISynthesis {
        this.audioCallback = callback
        return this
    }

    private fun submitSynthesis(synthesisData: SynthesisData) {
        // Captured at submit time, so a stop issued while the task waits in the executor makes it
        // skip the network call.
        val gen = generation
        getExecutor().execute {
            var iso = resolveLanguage(synthesisData)
            // When no stored configuration is found, the language id and synthesis language are
            // taken from the request itself.
            if (null == iso) {
                iso = LanguageISO(synthesisData.language.id
                        , synthesisData.language.synthesis.language)
            }
            if (gen == generation) {
                requestSynthesis(synthesisData.sessionId, iso, synthesisData.text)
            }
        }
    }

    private fun requestSynthesis(session: Int, iso: LanguageISO, text: String) {
        // Captured again so that a stop during the blocking HTTP call suppresses this request's
        // callbacks.
        val gen = generation
        try {
            val url = buildUrl(iso.language)
            this.langId = iso.langId

            val requestBody = TTSRequestBody()
            requestBody.text = text
            requestBody.voiceformat = "passthrough"
            requestBody.appId = context.packageName
            // Gender code 0 maps to female; any other value, for example 1, maps to male.
            requestBody.gender = if (0 == iso.gender) {
                "female"
            } else {
                "male"
            }

            EngineLogger.logInfo("synthesis", "start synthesis")
            val json = GsonHolder.getGson().toJson(requestBody)
            val body = RequestBody.create(MediaType.parse("application/json"), json)
            val request = Request.Builder()
                    .url(url)
                    .post(body)
                    .header("Content-type", "application/json; charset=UTF-8")
                    .header("Content-Length", json.length.toString())
                    .build()

            // A new client is built for every request, with a 3 s connect, 6 s read and 10 s write
            // timeout.
            val builder = OkHttpClient.Builder()
            builder.retryOnConnectionFailure(true)
            builder.connectTimeout(3 * 1000L, TimeUnit.MILLISECONDS)
            builder.readTimeout(6 * 1000L, TimeUnit.MILLISECONDS)
            builder.writeTimeout(10 * 1000L, TimeUnit.MILLISECONDS)

            val retrofit = builder.build()
            val response = retrofit.newCall(request).execute()
            // Results are delivered only if synthesis is still marked active and no stop has
            // happened since this request started; otherwise the response is closed unread.
            if (isSynthesizing && gen == generation) {
                if (200 != response.code()) {
                    EngineLogger.logDebug("synthesis", "error code : " + response.code() + ", message : " + response.message())
                    callback?.onError(session, response.code())
                    reportError("error code : " + response.code() + ", message : " + response.message())
                } else {
                    val audio = response.body()!!.bytes()
                    // With autoPlay, the player's callbacks report start and finish. Without it,
                    // finish is reported right after the PCM callback.
                    if (autoPlay) {
                        val data = AudioData(session, audio)
                        player.writeAudio(data)
                    }
                    if (null != audioCallback) {
                        notifyTtsAudio(session, 0x02, audio)
                    }
                    callback?.onPCMAudio(audio)
                    if (!autoPlay) {
                        callback?.onFinished()
                    }
                }
            }
            response.close()

        } catch (e: Exception) {
            EngineLogger.logWarning("synthesis", "exception : " + e.message)
            reportError("exception : " + e.message)
            // Any exception, a timeout included, becomes error code 5003 for the caller, again
            // only while the request is still current; it is reported to the exception log either
            // way.
            if (isSynthesizing && gen == generation) callback?.onError(session, 5003)
        }
    }

    private fun notifyTtsAudio(session: Int, audioType: Int, audio: ByteArray) {
        // The audio callback receives the temp path rather than the bytes, and only when the write
        // reports success.
        val write = FileUtils.writeFileBytes(StoragePaths.synthesisTmpDir, audio)
        if (write) {
            audioCallback?.onTTSAudio(session, audioType, StoragePaths.synthesisTmpDir)
        }
    }

    private fun resolveLanguage(synthesisData: SynthesisData): LanguageISO? {
        return ConfigRepository.loadSynthesisIso(context, 15, synthesisData.language.id)
    }

    /**
     * Language, profile and key are all sent as query parameters on the speak URL.
     */
    private fun buildUrl(language: String) = MiraiConfig.getSpeakUrl() + "?lang=" + language + "&profile=default" + "&subscription-key=" + MiraiConfig.getApiKey()

    private fun getExecutor(): ThreadPoolExecutor {
        return ThreadPoolManager.getInstance().getSynthesisExecutor()
    }

    private fun reportError(desc: String) {
        val exception = ExceptionBody()
        exception.modules = 2
        // The language id comes from the most recent requestSynthesis call, not necessarily from
        // the request that failed.
        exception.detail = "Provider 15, language : $langId, $desc"
        ExceptionManage.putException(exception)
    }

}
