/*
 * Sends text-to-speech requests through the inherited cloud speech service, then plays the
 * returned audio or passes it on. putSynthesis builds a Speech from SynthesisData and records the
 * session. The overridden sendSynthesis starts a per-session timer when the send returns 0.
 * onSynthesisResult cancels that timer, writes the audio to the player chosen by the reply's
 * suffix and hands the bytes to the callbacks. The flags synthesizing, waiting and autoPlay are
 * shared across these methods: replies arriving after stopSynthesis are ignored, and onStopped
 * reports an error only while a reply is still awaited.
 */
package com.fenrorex.library.cloud

import android.content.Context
import com.fenrorex.logger.Logger
import com.fenrorex.universal.audio.FileUtils
import com.fenrorex.universal.config.Constant
import com.fenrorex.universal.entity.language.Speech
import com.fenrorex.universal.player.AudioData
import com.fenrorex.universal.player.IPlayer
import com.fenrorex.universal.player.IPlayerCallback
import com.fenrorex.universal.player.Mp3Player
import com.fenrorex.universal.player.PcmPlayer
import com.fenrorex.universal.speech.ISynthesis
import com.fenrorex.universal.speech.ISynthesisCallback
import com.fenrorex.universal.speech.ITTSAudioCallback
import com.fenrorex.universal.speech.SynthesisData
import com.fenrorex.universal.thread.TimeoutScheduler

class CloudSynthesis(private val context: Context) : CloudSpeechService(), ISynthesis {

    /*推送合成结果*/
    private var callback: ISynthesisCallback? = null

    private var ttsAudioCallback: ITTSAudioCallback? = null

    /**
     * Set only after a successful send and cleared on timeout, on stop and on every synthesis
     * result. It decides whether onStopped reports 5008.
     */
    private var waiting = false               //等待推送返回

    /**
     * Session of the latest putSynthesis. Only audio whose mid matches it is auto-played, so a
     * late reply for an earlier session still reaches the callbacks but is not played.
     */
    private var sessionId = 0

    /**
     * Passed to the timer as the wait for each sent session.
     */
    private val timeout = 6000

    /**
     * Keyed by the reply's suffix. A LinkedHashMap keeps creation order, so loops visit the MP3
     * player, then the PCM player. An unknown suffix finds no player, and its audio is not played.
     */
    private val players = LinkedHashMap<Int, IPlayer>()

    private var synthesizing = false

    private var autoPlay = true

    //合成超时
    private val timer = TimeoutScheduler<Long>(object : TimeoutScheduler.TimeoutCallback<Long> {
        // The timer key is the session widened to Long, so it is narrowed back to Int for the
        // error report.
        override fun onTimeout(session: Long) {
            Logger.info("cloud synthesis timeout, session = $session")
            waiting = false
            callback?.onError(session.toInt(), 5015)
        }
    })

    init {
        connect()
    }


    /**
     * The callback field is read when each player event fires, so a callback set after
     * construction still receives player events.
     */
    private fun connect() {

        //key: audio suffix, 1 = MP3, 2 = PCM
        players[1] = Mp3Player(context)
        players[2] = PcmPlayer()

        for (player in players) {
            player.apply {
                value.startPlay()
                value.callback(object :IPlayerCallback{
                    override fun onPlayerFailure(session: Int, state: Int) {
                        callback?.onError(session, state)
                    }

                    override fun onPlayerFinished(session: Int) {
                        callback?.onFinished()
                    }

                    override fun onPlayerStarted(session: Int) {
                        callback?.onStarted(session)
                    }

                })
            }
        }


    }

    /**
     * The flag is ignored; this only returns the instance for chaining.
     */
    override fun autoCleanPlay(autoClean: Boolean): ISynthesis {
        return this
    }

    override fun autoPlay(autoPlay: Boolean): ISynthesis {
        this.autoPlay = autoPlay
        return this
    }

    override fun callback(callback: ISynthesisCallback) : ISynthesis {
        this.callback = callback
        return this
    }

    override fun ttsAudioCallback(callback: ITTSAudioCallback) : ISynthesis {
        this.ttsAudioCallback = callback
        return this
    }

    /**
     * Pending timeouts are cancelled and the players are destroyed and removed, so later audio
     * finds no player to write to.
     */
    override fun destroy() {
        release()

        timer.cancelAll()

        for (pair in players) {
            pair.value.destroy()
        }
        players.clear()

        callback = null

    }

    /*发送合成数据*/
    override fun putSynthesis(data: SynthesisData): Boolean {

        // Set before sending so that a reply arriving at once is not dropped by onSynthesisResult.
        synthesizing = true

        val speech = Speech().apply {
            tid = data.language.id
            content = data.text
            mid = data.sessionId
        }

        // Overwritten even when the send fails, which changes which session auto-play accepts.
        sessionId = data.sessionId

        return sendSynthesis(speech) == 0
    }

    /*清空播放后发送合成*/
    override fun startSynthesis(data: SynthesisData): Boolean {

        // Queued audio from earlier requests is discarded before the new text is sent.
        cleanAllPlayers()

        return putSynthesis(data)
    }

    override fun stopSynthesis() {

        // With this cleared, onSynthesisResult skips all audio and error delivery until the next
        // putSynthesis.
        synthesizing = false

        cleanAllPlayers()
    }


    override fun sendSynthesis(speech: Speech): Int {

        // Only code 0 starts a timer, keyed by the speech's mid: for example, mid 7 is scheduled
        // as 7L.
        val code = super.sendSynthesis(speech)

        if(code == 0){
            waiting = true
            timer.schedule(speech.mid.toLong(), timeout)
        }

        return code
    }

    override fun onReady() {}

    override fun onStopped() {
        if (waiting) {
            callback?.onError(sessionId, 5008)
        }
        waiting = false
        timer.cancelAll()
    }

    override fun onRecognitionResult(type: Int, speech: Speech?) {}

    override fun onSynthesisResult(type: Int, speech: Speech?) {
        // The timer is cancelled even when the result is then ignored, so no timeout error follows
        // a late reply.
        speech?.let { timer.cancel(it.mid.toLong()) }
        if (synthesizing) {
            speech?.apply {

                bt?.let {

                    val audioData = AudioData(mid, it)

                    // Suffix 1 selects the Mp3Player and suffix 2 the PcmPlayer.
                    val player = players[suffix]

                    if (autoPlay && sessionId == mid) {
                        player?.writeAudio(audioData)
                    }

                    if (ttsAudioCallback != null) {
                        deliverTtsAudio(mid, suffix, it)
                    }

                    when (suffix) {
                        2 -> callback?.onPCMAudio(it)
                        1 -> callback?.onMP3Audio(it)
                    }

                    // With auto-play off, no player reports completion, so onFinished is raised
                    // here as soon as the bytes are handed over.
                    if (!autoPlay) callback?.onFinished()
                }

                // 8000 is the success code. A refused request or a failed send brings no audio,
                // so its code is reported as the session's error.
                if (type != 8000 && bt == null) callback?.onError(mid, type)
            }
        }

        // Cleared for every result, including ignored ones, so onStopped stays silent afterwards.
        waiting = false
    }

    /**
     * 传递TTS音频
     */
    private fun deliverTtsAudio(session: Int, suffix: Int, audio: ByteArray){
        // Every delivery writes to the same fixed path, overwriting the previous file. The
        // listener is told only when the write succeeds.
        if(FileUtils.writeFileBytes(Constant.PATH_SYNTHESIS_AUDIO, audio)){
            ttsAudioCallback?.onTTSAudio(session, suffix, Constant.PATH_SYNTHESIS_AUDIO)
        }
    }



    private fun cleanAllPlayers() {
        for (player in players) {
            player.value.cleanPlay()
        }
    }
}
