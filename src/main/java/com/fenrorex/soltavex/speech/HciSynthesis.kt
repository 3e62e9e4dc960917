/*
 * Synthesizes speech with the SDK's TTS engine and hands the PCM to a PcmPlayer owned by this
 * class and to the callback. Each request runs as a task on the synthesis executor: it initialises
 * the engine for the language's capability key, runs one session with a SynthCallback, then stops
 * the session and releases the engine. The stopCount generation captured when a request is queued
 * lets stopSynthesis drop audio even from a task that is already running. Player start, failure
 * and finish events are relayed to the same callback.
 */
package com.fenrorex.soltavex.speech

import android.content.Context
import app.soltavex.SoltaVexAuth
import app.soltavex.SoltaVexPaths
import app.soltavex.common.SoltaVexResources
import com.fenrorex.logger.Logger
import com.fenrorex.universal.audio.ConfigRepository
import com.fenrorex.universal.entity.language.Language
import com.fenrorex.universal.player.AudioData
import com.fenrorex.universal.player.IPlayerCallback
import com.fenrorex.universal.player.PcmPlayer
import com.fenrorex.universal.speech.ISynthesis
import com.fenrorex.universal.speech.ISynthesisCallback
import com.fenrorex.universal.speech.ITTSAudioCallback
import com.fenrorex.universal.speech.SynthesisData
import com.fenrorex.universal.thread.ThreadPoolManager
import com.sinovoice.hcicloudsdk.api.SoltaVexSys
import com.sinovoice.hcicloudsdk.api.tts.SoltaVexTts
import com.sinovoice.hcicloudsdk.common.Session
import com.sinovoice.hcicloudsdk.common.tts.ITtsSynthCallback
import com.sinovoice.hcicloudsdk.common.tts.TtsConfig
import com.sinovoice.hcicloudsdk.common.tts.TtsInitParam
import com.sinovoice.hcicloudsdk.common.tts.TtsSynthResult
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.atomic.AtomicInteger

class HciSynthesis(private val context: Context) : ISynthesis {

    private val playerCallback: IPlayerCallback
    /**
     * Used as the clean flag by putSynthesis, while startSynthesis always cleans.
     */
    private var autoClean = false
    private var autoPlay = true
    /**
     * Written on the caller's thread and read by SynthCallback during synthesis.
     */
    @Volatile
    private var synthesizing = false
    /**
     * Generation counter that each stop increments, and a request delivers audio only while its
     * captured value still matches. For example, a request queued at 3 ignores its later chunks
     * once a stop raises the counter to 4.
     */
    private val stopCount = AtomicInteger(0)
    private var callback: ISynthesisCallback? = null
    private var player: PcmPlayer? = null

    private val executor: ThreadPoolExecutor
        get() = ThreadPoolManager.getInstance().getSynthesisExecutor()

    init {
        this.playerCallback = object : IPlayerCallback {
            override fun onPlayerFailure(sessionId: Int, error: Int) {
                callback?.onError(sessionId, error)
            }

            override fun onPlayerFinished(sessionId: Int) {
                callback?.onFinished()
            }

            override fun onPlayerStarted(sessionId: Int) {
                callback?.onStarted(sessionId)
            }
        }
        // One player is started here and reused for every session until destroy releases it.
        player = PcmPlayer()
        player?.callback(playerCallback)
        player?.startPlay()
        SoltaVexAuth.init(context)
    }

    override fun ttsAudioCallback(callback: ITTSAudioCallback): ISynthesis {

        return this
    }

    override fun autoCleanPlay(clean: Boolean): ISynthesis {
        this.autoClean = clean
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
        // Stops first so that no further audio is written to the player while it is destroyed.
        stopSynthesis()
        player?.destroy()
    }

    override fun putSynthesis(data: SynthesisData): Boolean {
        // Always returns true, since failures are reported later through onError.
        synthesize(data, autoClean)
        return true
    }

    override fun startSynthesis(data: SynthesisData): Boolean {
        synthesize(data, true)
        return true
    }

    override fun stopSynthesis() {
        // Clearing the flag and advancing stopCount make SynthCallback drop audio from a synthesis
        // still in progress, and queued texts are discarded.
        synthesizing = false
        stopCount.incrementAndGet()
        executor.queue.clear()
        player?.stopPlay()
    }

    private fun isSdkReady() = SoltaVexAuth.isAuthorized()

    private fun synthesize(data: SynthesisData, clean: Boolean) {
        // Without authorization the caller hears 5001 (as from HciRecognition), and putSynthesis
        // and startSynthesis still return true.
        if (!isSdkReady()) {
            callback?.onError(data.sessionId, 5001)
            return
        }
        // A new request sets the flag again after a stop, so a task still running from before the
        // stop passes this check and only the generation comparison rejects it.
        synthesizing = true
        val generation = stopCount.get()
        executor.execute {
            // Runs inside the task, so it drops the requests queued behind this one and the audio
            // the player still holds before this text plays.
            if (clean) {
                executor.queue.clear()
                player?.cleanPlay()
            }
            val capkey = toCapKey(data.language)
            val text: String = data.text
            val textBytes = text.toByteArray()
            val params = TtsInitParam()
            val resourcePath: String = SoltaVexPaths.getPath() + "/data"
            params.addParam(
                "dataPath",
                resourcePath
            ) // 设置合成库所在路径
            SoltaVexResources.prepareData(context, resourcePath)
            params.addParam("initCapKeys", capkey)
            // Carries the first failing step's code to the single onError below, and stays 0 only
            // when init, session start and synthesis all succeed.
            var error: Int = SoltaVexTts.hciTtsInit(params.stringConfig)
            if (error != 0) {
                Logger.error("soltavex synthesis init error:  " + SoltaVexSys.hciGetErrorInfo(error))
            } else {
                // 开始合成
                val config = TtsConfig()
                config.addParam("capKey", capkey)
                val session = Session()
                error = SoltaVexTts.hciTtsSessionStart(config.stringConfig, session)
                if (error != 0) {
                    Logger.error("soltavex synthesis start error: " + SoltaVexSys.hciGetErrorInfo(error))
                } else {
                    // Audio arrives through SynthCallback, tagged with the caller's session id and
                    // this request's generation.
                    error = SoltaVexTts.hciTtsSynthEx(
                        session,
                        textBytes,
                        config.stringConfig,
                        SynthCallback(data.sessionId, generation)
                    )
                    if (error != 0) {
                        Logger.warn("soltavex synthesis error: " + SoltaVexSys.hciGetErrorInfo(error))
                    }
                    SoltaVexTts.hciTtsSessionStop(session)
                }
            }
            if (error != 0) {
                callback?.onError(data.sessionId, error)
            }
            // The engine is released after every request, including one whose init failed, so each
            // request initialises it afresh.
            SoltaVexTts.hciTtsRelease()
        }
    }

    private fun toCapKey(language: Language): String? {
        return ConfigRepository.loadSynthesisIso(context, 7, language.id)?.language
    }

    /**
     * Bound to one request's caller session id and the generation captured when the request was
     * queued.
     */
    private inner class SynthCallback(private val session: Int, private val generation: Int) : ITtsSynthCallback {

        /**
         * Returns true only when a chunk was accepted. It returns false for a stopped or
         * superseded request and for an error chunk, and reports onError only for an error on a
         * request that is still current.
         */
        override fun onSynthFinish(errorCode: Int, ttsResult: TtsSynthResult?): Boolean {
            //如果已经启动，接收合成数据
            var ret = false
            if (synthesizing && generation == stopCount.get()) {
                if (errorCode != 0) {
                    Logger.warn("soltavex synthesis finish error : " + SoltaVexSys.hciGetErrorInfo(errorCode))
                    callback?.onError(session, errorCode)
                } else {
                    ret = true
                    val audio =  ttsResult?.voiceData
                    audio?.let {
                        Logger.info("start player, isAutioPlay = " + autoPlay)
                        // With autoPlay off the PCM still reaches onPCMAudio, just not the player.
                        if (autoPlay) player?.writeAudio(AudioData(session, it))
                        callback?.onPCMAudio(it)
                    }
                }
            }
            return ret
        }
    }
}
