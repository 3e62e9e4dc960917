/*
 * Turns text into speech: each SynthesisData becomes a signed JSON POST that runs on the synthesis
 * executor from ThreadPoolManager, and the returned MP3 bytes go to an Mp3Player and to the
 * registered callbacks. putSynthesis appends a task. startSynthesis first drops queued tasks and
 * current playback. stopSynthesis also raises generation, so requests already in flight discard
 * their results. The running flag and generation are written by the caller's thread and read by
 * worker threads; each request snapshots generation before sending and delivers only if it is
 * unchanged and running is still true.
 */
package com.fenrorex.library.cloud.synthesis

import android.content.Context
import com.fenrorex.device.ApiKeys
import com.fenrorex.universal.config.ServerSettings
import com.fenrorex.library.cloud.entity.TTSRequestBody
import com.fenrorex.logger.Logger
import com.fenrorex.universal.audio.FileUtils
import com.fenrorex.universal.audio.FileHashUtils
import com.fenrorex.universal.config.Constant
import com.fenrorex.universal.entity.http.BaseMsg
import com.fenrorex.universal.gson.GsonHolder
import com.fenrorex.universal.player.AudioData
import com.fenrorex.universal.player.IPlayerCallback
import com.fenrorex.universal.player.Mp3Player
import com.fenrorex.universal.speech.ISynthesis
import com.fenrorex.universal.speech.ISynthesisCallback
import com.fenrorex.universal.speech.ITTSAudioCallback
import com.fenrorex.universal.speech.SynthesisData
import com.fenrorex.universal.thread.ThreadPoolManager
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

class CloudSynthesis(private val context: Context) : ISynthesis {

    private val player: Mp3Player = Mp3Player(context)

    private var synthesisCallback: ISynthesisCallback? = null

    private var audioCallback: ITTSAudioCallback? = null

    private var autoPlayEnabled: Boolean = true

    private var running: Boolean = false

    /**
     * Incremented only by stopSynthesis. For example, a request that captured 3 finds 4 after a
     * stop and delivers nothing.
     */
    @Volatile
    private var generation = 0

    /**
     * Forwards player events to synthesisCallback; the finished event drops the id because
     * onFinished takes none.
     */
    private val playerCallback = object : IPlayerCallback {

        override fun onPlayerFailure(id: Int, code: Int) {
            synthesisCallback?.onError(id, code)
        }

        override fun onPlayerStarted(id: Int) {
            synthesisCallback?.onStarted(id)
        }

        override fun onPlayerFinished(id: Int) {
            synthesisCallback?.onFinished()
        }
    }

    /**
     * @param clean is do nothing
     *
     */
    override fun autoCleanPlay(clean: Boolean): ISynthesis = this.apply {
        // do nothing
    }

    override fun autoPlay(auto: Boolean): ISynthesis {
        autoPlayEnabled = auto
        return this
    }

    override fun callback(callback: ISynthesisCallback): ISynthesis {
        this.synthesisCallback = callback
        return this
    }

    override fun destroy() {
        stopSynthesis()
        player.destroy()
    }

    override fun putSynthesis(data: SynthesisData): Boolean {
        running = true
        enqueue(data)
        return true
    }

    /**
     * Clearing the queue removes only tasks not yet picked up. A task already running keeps going,
     * and because generation is unchanged here, it still delivers its audio.
     */
    override fun startSynthesis(data: SynthesisData): Boolean {
        running = true
        getExecutor().queue.clear()
        //1.stop current playing
        player.cleanPlay()

        //2.add task queue and execute
        enqueue(data)
        return true
    }

    /**
     * running and generation change before playback and the queue are cleared, so a worker already
     * past the network call sees the stop.
     */
    override fun stopSynthesis() {
        running = false
        generation++
        //1.stop current playing
        player.cleanPlay()

        //2.clear task queue
        getExecutor().queue.clear()
    }

    override fun ttsAudioCallback(callback: ITTSAudioCallback): ISynthesis {
        audioCallback = callback
        return this
    }

    /**
     * Runs after the property initializers, so player and playerCallback already exist; the player
     * is started once for the object's lifetime.
     */
    init {
        player.callback(playerCallback)
        player.startPlay()
    }

    /**
     * Each call submits one task to the executor whose queue startSynthesis and stopSynthesis
     * clear.
     */
    private fun enqueue(synthesisData: SynthesisData) = getExecutor().execute {
        requestSynthesis(synthesisData.sessionId, synthesisData.language.id, synthesisData.text)
    }

    private fun requestSynthesis(sessionId: Int, languageId: Int, text: String) {
        // Snapshot compared after the blocking call to detect a stop that happened meanwhile.
        val gen = generation
        try {
            val textBody = TTSRequestBody()
            textBody.appKey = ApiKeys.getDeviceAppKey()
            textBody.salt = System.currentTimeMillis().toString()
            textBody.content = text
            textBody.tid = languageId
            // The signature covers app key, text, salt and secret key in that order; the language
            // id is not part of it, and the salt is the current time in milliseconds.
            textBody.sign = FileHashUtils.sign(textBody.appKey + text + textBody.salt + ApiKeys.getDeviceSecretKey())
            val baseMsg = BaseMsg(textBody)
            val listJson = GsonHolder.getGson().toJson(baseMsg)
            val requestBody = RequestBody.create(MediaType.parse("application/json"), listJson)
            val request = Request.Builder()
                    .url(ServerSettings.url("https://tts-api.acme.example/apitts"))
                    .post(requestBody)
                    .build()
            // A new client with 3 s connect, 6 s read and 10 s write limits is built per request;
            // execute blocks this worker thread.
            val response = OkHttpClient.Builder()
                    .retryOnConnectionFailure(true)
                    .connectTimeout(3000L, TimeUnit.MILLISECONDS)
                    .readTimeout(6000L, TimeUnit.MILLISECONDS)
                    .writeTimeout(10 * 1000L, TimeUnit.MILLISECONDS).build()
                    .newCall(request).execute()

            // If a stop happened since the snapshot, the response is closed without any callback.
            if (running && gen == generation) {
                // Any status other than 200 is reported as an error carrying the HTTP status as
                // its code.
                if (response.code() != 200) {
                    Logger.debug("on synthesis", "error code : " + response.code() + ", message : " + response.message())
                    synthesisCallback?.onError(sessionId, response.code())
                } else {
                    val bytes = response.body()!!.bytes()
                    if (bytes.isNotEmpty()) {
                        // With autoPlay on, start and finish come later through playerCallback.
                        // With it off, onFinished is called right after the bytes are handed over,
                        // so the caller still gets a finish.
                        if (autoPlayEnabled) {
                            val audioData = AudioData(sessionId, bytes)
                            player.writeAudio(audioData)
                        }
                        // The file copy is written only when an audio callback is registered.
                        if (audioCallback != null) {
                            notifyTTSAudio(sessionId, 1, bytes)
                        }
                        synthesisCallback?.onMP3Audio(bytes)
                        if (!autoPlayEnabled) synthesisCallback?.onFinished()
                    } else {
                        Logger.debug("acme synthesis audio is null")
                    }
                }
            }
            response.close()
        } catch (e: Exception) {
            Logger.error(e, "translate", "exception")
            // Covers failures while building, sending or reading the body, reported as 5003 under
            // the same stop check.
            if (running && gen == generation) synthesisCallback?.onError(sessionId, 5003)
        }
    }

    // Writes the audio to the synthesis file and hands its path to the audio callback
    private fun notifyTTSAudio(sessionId: Int, type: Int, bytes: ByteArray) {
        // Every request writes to the same fixed path, so each result replaces the previous file;
        // a failed write skips the callback.
        val isSuccess = FileUtils.writeFileBytes(Constant.PATH_SYNTHESIS_AUDIO, bytes)
        if (isSuccess) {
            audioCallback?.onTTSAudio(sessionId, type, Constant.PATH_SYNTHESIS_AUDIO)
        }
    }

    private fun getExecutor(): ThreadPoolExecutor = ThreadPoolManager.getInstance().getSynthesisExecutor()

}
