/*
 * Turns text into MP3 speech through Google Cloud Text-to-Speech, then passes the audio to
 * callbacks, an optional file and an optional player. Each request runs as a task on the synthesis
 * executor: it builds a request, gets the shared client from getClient, and blocks up to 5 s on a
 * future that is kept in pendingFutures by session id so stopSynthesis can cancel it.
 * handleResponse then sends the bytes to the ISynthesisCallback and either to the Mp3Player or
 * straight to onFinished. The player's start, finish and failure events are relayed to the same
 * callback. The client is rebuilt on demand when clientInvalid is set by a network change or an
 * error, or when it is missing or shut down.
 */
package com.fenrorex.google.speech

import android.content.Context
import android.text.TextUtils
import com.fenrorex.logger.Logger
import com.fenrorex.universal.audio.ConfigRepository
import com.fenrorex.universal.audio.FileUtils
import com.fenrorex.universal.config.Constant
import com.fenrorex.universal.network.NetworkMonitor
import com.fenrorex.universal.player.AudioData
import com.fenrorex.universal.player.IPlayerCallback
import com.fenrorex.universal.player.Mp3Player
import com.fenrorex.universal.speech.ISynthesis
import com.fenrorex.universal.speech.ISynthesisCallback
import com.fenrorex.universal.speech.ITTSAudioCallback
import com.fenrorex.universal.speech.SynthesisData
import com.fenrorex.universal.thread.ThreadPoolManager
import com.google.api.core.ApiFuture
import com.google.api.gax.core.CredentialsProvider
import com.google.auth.oauth2.GoogleCredentials
import com.google.cloud.texttospeech.v1.AudioConfig
import com.google.cloud.texttospeech.v1.AudioEncoding
import com.google.cloud.texttospeech.v1.SsmlVoiceGender
import com.google.cloud.texttospeech.v1.SynthesisInput
import com.google.cloud.texttospeech.v1.SynthesizeSpeechRequest
import com.google.cloud.texttospeech.v1.SynthesizeSpeechResponse
import com.google.cloud.texttospeech.v1.TextToSpeechClient
import com.google.cloud.texttospeech.v1.TextToSpeechSettings
import com.google.cloud.texttospeech.v1.VoiceSelectionParams
import java.io.ByteArrayInputStream
import java.io.InputStream
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 用 google 实现的语音合成
 */
class GoogleSynthesis2(private val context: Context) : ISynthesis{

//====================================================================================================
//  属性
//====================================================================================================

    private var player: Mp3Player?       = null
    /**
     * Looked up from ThreadPoolManager on every access rather than stored, and used for client
     * building as well as synthesis tasks.
     */
    private val executor: ThreadPoolExecutor
        get() = ThreadPoolManager.getInstance().getSynthesisExecutor()
    /**
     * Replaced only inside getClient.
     */
    private var speechClient: TextToSpeechClient? = null
    /**
     * Keyed by session id, so a second request with the same session overwrites the first entry,
     * and stopSynthesis can then reach only the later future.
     */
    private val pendingFutures = ConcurrentHashMap<Int, ApiFuture<SynthesizeSpeechResponse>>()
    /**
     * Set while getClient is building, so another call that finds it set returns the current
     * client without building a second one.
     */
    private val creatingClient               = AtomicBoolean(false)

    private var callback: ISynthesisCallback?  = null
    private var ttsAudioCallback: ITTSAudioCallback? = null
    /**
     * Chooses in handleResponse between feeding the player and calling onFinished at once.
     */
    private var autoPlayEnabled              = false
    /**
     * Written on caller threads and read on executor threads; once false, responses that arrive
     * late are dropped.
     */
    @Volatile
    private var synthesizing                 = false
    /**
     * Makes the next getClient call rebuild even when the current client still looks usable.
     */
    @Volatile
    private var clientInvalid                = false

//====================================================================================================
//  初始化方法块
//====================================================================================================

    init {
        // The player's events become synthesis callbacks, so with auto play the caller sees start
        // and finish from actual playback.
        player = Mp3Player(context)
        player?.callback(object : IPlayerCallback {
            override fun onPlayerStarted(session: Int) {
                callback?.onStarted(session)
            }

            override fun onPlayerFinished(session: Int) {
                // The session id is not passed on; onFinished carries none.
                callback?.onFinished()
            }

            override fun onPlayerFailure(session: Int, errorCode: Int) {
                callback?.onError(session, errorCode)
            }
        })
        player?.startPlay()
        // The first client is built off the constructing thread because it reads credentials and
        // creates a network client.
        executor.execute {
            Logger.info("init synthesis, getSpeechApi")
            getClient()
        }

        // Every network change marks the client stale. On reconnect a rebuild is queued right
        // away; on disconnect only the flag is set and the rebuild waits for the next getClient
        // call.
        NetworkMonitor.registerListener(this@GoogleSynthesis2::class.java.name, object :
                NetworkMonitor.NetworkListener {
            override fun onNetworkTransform(
                isConnected: Boolean,
                networkType: Int
            ) {
                if (isConnected) {
                    executor.execute {
                        // Set again inside the task so the rebuild still happens if another call
                        // cleared the flag since the listener fired.
                        clientInvalid = true
                        Logger.info("network connected, synthesis getSpeechApi")
                        getClient()
                    }
                } else {
                    clientInvalid = true
                }
            }
        })
    }

//====================================================================================================
//  销毁语音合成器
//====================================================================================================

    override fun destroy() {
        // Stops first so unfinished futures are cancelled and queued tasks dropped before the
        // player is released.
        stopSynthesis()
        player?.destroy()
        player = null
    }

//====================================================================================================
//  开始语音合成
//====================================================================================================

    override fun startSynthesis(data: SynthesisData): Boolean {
        // Unlike putSynthesis, which appends, this drops all in-flight and queued work before
        // adding the new request.
        stopSynthesis()
        enqueueSynthesis(data)
        return true
    }

    override fun putSynthesis(data: SynthesisData):Boolean{
        enqueueSynthesis(data)
        return true
    }

    private fun enqueueSynthesis(data: SynthesisData) {
        // Set on the caller's thread before queuing, so calling start after stop re-enables
        // handling of responses.
        synthesizing = true
        Logger.info("synthesis start...")
        executor.execute {
            try {
                // Connectivity is checked when the task runs, not when it is queued.
                if (NetworkMonitor.connected) {
                    synthesizeNow(data)
                } else {
                    reportError(data.sessionId, 1007)
                    Logger.warn("synthesis failure, check network is false")
                }
            } catch (cancelled: CancellationException) {
                // A request cancelled by stopSynthesis ends quietly; its entry is removed here.
                Logger.info("text to speech cancelled, session = ${data.sessionId}")
                pendingFutures.remove(data.sessionId)
            } catch (error: Exception) {
                error.printStackTrace()
                Logger.error(error,"sythesis failure")
                // Any other exception ends here with 5003, including the 5 s timeout. The entry is
                // removed because synthesizeNow did not reach its own removal.
                pendingFutures.remove(data.sessionId)
                reportError(data.sessionId, 5003)
            }
        }
    }

    /**
     * Besides reporting, marks the client stale and rebuilds it at once on the calling thread,
     * which here is always an executor thread.
     */
    private fun reportError(
            session: Int, error: Int
    ) {
        clientInvalid = true
        callback?.onError(session, error)
        getClient()
    }

//====================================================================================================
//  停止当前语音合成任务
//====================================================================================================

    override fun stopSynthesis() {
        synthesizing = false
        player?.stopPlay()
        // Entries are not removed here; each cancelled worker removes its own entry in its
        // CancellationException handler.
        val iterator =  pendingFutures.iterator()
        while (iterator.hasNext()) {
            val entry = iterator.next()
            val future = entry.value
            if (!future.isDone) {
                // Cancelling makes the worker blocked in get throw CancellationException, which
                // ends quietly with no callback.
                future.cancel(true)
                Logger.info("cancel text to speech, session = ${entry.key}")
            } else {
                Logger.info("future is done")
            }
        }
        // Tasks that have not started yet are discarded, and their sessions get no callback at
        // all.
        executor.queue.clear()
    }

//====================================================================================================
//  加载凭证文件
//====================================================================================================

    private fun credentialStream(): InputStream? {
        val keyConfig = ConfigRepository.getKeyConfig(
            context,
            1
        )
        val recognizer = keyConfig?.recognizer
        // A non-empty key string is used as the credential JSON, converted with the platform
        // default charset. If there is no key config, no recognizer, or an empty key, the bundled
        // R.raw.credential resource is read instead.
        var stream: InputStream? = recognizer?.key?.let { if (!TextUtils.isEmpty(it)) ByteArrayInputStream(it.toByteArray()) else null }
        if (stream == null) {
            stream = context.resources?.openRawResource(R.raw.credential)
        }
        return stream
    }

//====================================================================================================
//  初始化 google api
//====================================================================================================

    @Synchronized
    private fun getClient(): TextToSpeechClient? {
        // Only the caller that flips the flag from false to true builds; any other caller just
        // gets speechClient as it is.
        if (creatingClient.compareAndSet(false, true)) {
            try {
                val client = speechClient
                // Rebuild cases: a stale flag, no client yet, or a client that has been shut down
                // or terminated.
                if (clientInvalid || client == null || client.isTerminated || client.isShutdown) {
                    clientInvalid = false
                    speechClient = TextToSpeechClient.create(
                            TextToSpeechSettings.newBuilder()
                                    .also { b -> GoogleServerSettings.channel()?.let { b.transportChannelProvider = it } }
                                    .setCredentialsProvider(CredentialsProvider {
                                        credentialStream()!!.use { GoogleCredentials.fromStream(it, GoogleServerSettings.tokens) }
                                    }).build()
                    )
                    // The old client is shut down only after the new one is assigned; on the first
                    // build it is null and the call is skipped.
                    client?.shutdown()
                    Logger.debug("init text to speech client")
                }
            } catch (e: RuntimeException) {
                e.printStackTrace()
            } catch (threw: Exception) {
                threw.printStackTrace()
            }

            // Cleared after success or a caught exception alike, so a later call can try again.
            creatingClient.set(false)
        }
        // May return the previous client or null if creation failed.
        return speechClient
    }

//====================================================================================================
//  发送 语音合成 请求
//====================================================================================================

    private fun synthesizeNow(data:SynthesisData) {
        val input = SynthesisInput.newBuilder()
                .setText(data.text).build()
        val iso = ConfigRepository.loadSynthesisIso(
            context,
            11,
            data.language.id
        )
        // An iso gender of 1 selects MALE; any other value, or no iso, keeps FEMALE.
        var gender = SsmlVoiceGender.FEMALE
        if (iso?.gender == 1) {
            gender = SsmlVoiceGender.MALE
        }
        val voice = VoiceSelectionParams.newBuilder()
                .setLanguageCode(iso?.language)
                .setSsmlGender(gender)
                .build()

        // MP3 at rate 1.0 matches what Mp3Player and onMP3Audio receive.
        val audioConfig = AudioConfig.newBuilder()
                .setAudioEncoding(AudioEncoding.MP3)
                .setSpeakingRate(1.0)
                .build()

        val request = SynthesizeSpeechRequest.newBuilder()
                .setInput(input)
                .setVoice(voice)
                .setAudioConfig(audioConfig)
                .build()

        Logger.info("onSynthesis")
        val speechClient = getClient()
        // With no client an exception is thrown, which ends in error 5003.
        val future = (speechClient ?: throw IllegalStateException("text to speech client unavailable"))
                .synthesizeSpeechCallable().futureCall(request)

        future?.let {
            // Stored before blocking so stopSynthesis can find and cancel it during the wait.
            pendingFutures[data.sessionId] = it
            // Waits at most 5000 ms; a timeout throws TimeoutException, which the task's handler
            // reports as 5003.
            val response = it.get(5000, TimeUnit.MILLISECONDS)
            response?.let { resp ->
                handleResponse(data, resp)
            } ?: run {
                Logger.warn("text to speech response is null")
            }
            Logger.info("remove : ${data.sessionId}")
            pendingFutures.remove(data.sessionId)
        }

    }

//====================================================================================================
//  处理 语音合成 返回
//====================================================================================================

    private fun handleResponse(
            data: SynthesisData,
            response: SynthesizeSpeechResponse
    ) {
        Logger.info("handler text to speech response")
        // A stop issued while waiting for the reply drops the audio without any callback.
        if (!synthesizing) return
        val audioContent = response.audioContent

        // A response with no audio bytes is reported as error 5010 and nothing is played.
        if(audioContent == null || audioContent.isEmpty) {
            callback?.onError(data.sessionId, 5010)
        } else {
            val audioData = audioContent.toByteArray()
            // The audio is written to a file only when a ttsAudioCallback is set, and it is tagged
            // with audio type 1.
            if(ttsAudioCallback != null) {
                dispatchAudio(data.sessionId, 1, audioData)
            }

            // onMP3Audio always comes before playback or onFinished.
            callback?.onMP3Audio(audioData)
            // With auto play, finish is reported later through the player's onPlayerFinished;
            // without it, onFinished follows right away.
            if (autoPlayEnabled) {
                player?.writeAudio(AudioData(data.sessionId, audioData))
            } else if(!autoPlayEnabled) {
                callback?.onFinished()
            }
        }
    }

    override fun autoPlay(autoPlay: Boolean): ISynthesis {
        autoPlayEnabled = autoPlay
        return this
    }

    /**
     * The argument is ignored.
     */
    override fun autoCleanPlay(autoPlay: Boolean): ISynthesis {
        return this
    }

    override fun callback(callback: ISynthesisCallback): ISynthesis {
        this.callback = callback
        return this
    }

//====================================================================================================
//  保存音频文件
//====================================================================================================

    private fun dispatchAudio(session:Int, audioType:Int, audio:ByteArray) {
        // Every session uses the same path, and the callback gets that path only if the write
        // reports success.
        if(FileUtils.writeFileBytes(Constant.PATH_SYNTHESIS_AUDIO, audio)) {
            ttsAudioCallback?.onTTSAudio(session, audioType, Constant.PATH_SYNTHESIS_AUDIO)
        }
    }

    /**
     * Setting this enables the file write in handleResponse.
     */
    override fun ttsAudioCallback(callback: ITTSAudioCallback): ISynthesis {
        ttsAudioCallback = callback
        return this
    }
}
