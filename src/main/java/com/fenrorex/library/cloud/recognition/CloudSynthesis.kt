/*
 * Sends text-to-speech requests over the push connection through the base class's sendSynthesis,
 * and routes each returned audio chunk to a player chosen by its format, to the synthesis
 * callback, and optionally to a file for the audio callback. Each successful send sets waiting and
 * schedules a 6000 ms timeout keyed by the request's session id. A reply, a lost connection, a
 * timeout or destroy clears waiting. Replies are handled only while started is true, which
 * putSynthesis and startSynthesis set and stopSynthesis clears. Player events are forwarded to
 * whatever callback is set when they fire.
 */
package com.fenrorex.library.cloud.recognition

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

class CloudSynthesis constructor(context : Context)
    : PushSpeechBase()
    , ISynthesis{

    private val context : Context

    private var callback : ISynthesisCallback? = null
    private var ttsAudioCallback : ITTSAudioCallback? = null

    /**
     * Replies that arrive while this is false still cancel their timeout, but their audio and
     * errors are dropped.
     */
    private var started = false
    private var waiting = false
    /**
     * Only the most recent request's audio is auto-played. Replies from earlier sessions still
     * reach the callbacks.
     */
    private var sessionId = 0

    private val timeoutMs = 6000

    /**
     * Keyed by speech.suffix. A suffix with no player here is simply not played.
     */
    private val players : MutableMap<Int, IPlayer> = mutableMapOf()

    private var autoPlayEnabled = true

    init {
        this.context = context

        connectPush()
    }

    private fun connectPush(){
        // 1 = MP3 audio, 2 = PCM audio
        players[1] = Mp3Player(context)
        players[2] = PcmPlayer()

        // Each player is started once here and gets an adapter that reads the callback field when
        // an event fires, so a callback set later still receives events.
        players.forEach { it ->
            val player : IPlayer = it.value
            player.startPlay()

            player.callback(object : IPlayerCallback{
                override fun onPlayerFailure(session: Int, errCode: Int) {
                    callback?.onError(session, errCode)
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

    /**
     * The flag is ignored. The method only returns this for chaining.
     */
    override fun autoCleanPlay(isAutoClean : Boolean) : ISynthesis {
        return this
    }

    override fun autoPlay(autoPlay : Boolean) : ISynthesis  {
        this.autoPlayEnabled = autoPlay
        return this
    }

    override fun callback(callback : ISynthesisCallback) : ISynthesis {
        this.callback = callback
        return this
    }

    override fun ttsAudioCallback(ttsAudioCallback : ITTSAudioCallback) : ISynthesis {
        this.ttsAudioCallback = ttsAudioCallback
        return this
    }

    /**
     * Stops waiting first, so the push loss that disconnecting may cause is not reported as an
     * error. Then it drops pending timeouts and frees the players.
     */
    override fun destroy(){
        waiting = false

        disconnectPush()

        timer.cancelAll()

        players.forEach { it ->
            it.value.destroy()
        }
        players.clear()

        callback = null
    }

    override fun onPushReady(){

    }
    /**
     * A lost connection is an error only while a reply is pending. An idle disconnect is silent.
     */
    override fun onPushLost(){
        if (waiting){
            callback?.onError(sessionId, 5008)
            waiting = false
            timer.cancelAll()
        }
    }

    override fun onSpeechResult(error : Int, speech : Speech?){

    }

    /**
     * The timeout is cancelled for any reply, even after stopSynthesis. For example, if request 7
     * is sent and then stopped, the reply for 7 cancels timer 7 and clears waiting, but nothing is
     * forwarded.
     */
    override fun onTtsResult(error : Int, speech : Speech?){
        if (speech != null){
            timer.cancel(speech.getMid().toLong())
        }
        if (started && speech != null){

            val data = speech.bt
            if (data != null){
                val audioData = AudioData(speech.mid, data)

                // Example: if sessionId is 5 and a reply with mid 4 arrives, it is not written to
                // a player but is still passed to onMP3Audio or onPCMAudio.
                if (autoPlayEnabled && sessionId == speech.getMid()){
                    players[speech.suffix]?.writeAudio(audioData)
                }

                if (ttsAudioCallback != null){
                    emitTtsAudio(speech.mid, speech.suffix, data)
                }

                when(speech.suffix){
                    1 -> {
                        callback?.onMP3Audio(data)
                    }
                    2 -> {
                        callback?.onPCMAudio(data)
                    }
                }

                // Without auto-play no player will report finishing, so onFinished is raised once
                // for each audio reply.
                if (!autoPlayEnabled){
                    callback?.onFinished()
                }
            } else if (error != 8000){
                // 8000 is the success code. A refused request or a failed send brings no audio,
                // so its code is reported as the session's error.
                callback?.onError(speech.mid, error)
            }
        }

        waiting = false
    }

    private fun emitTtsAudio(mid : Int, suffix : Int, data : ByteArray){
        // Every reply is written to the same path. The audio callback is made only when the write
        // reports success.
        val writeResult = FileUtils.writeFileBytes(Constant.PATH_SYNTHESIS_AUDIO, data)

        if (writeResult){
            ttsAudioCallback?.onTTSAudio(mid, suffix, Constant.PATH_SYNTHESIS_AUDIO)
        }
    }

    /**
     * Does not clear the players, so this audio is queued after anything still playing. Returns
     * true only when the send state is 0.
     */
    override fun putSynthesis(data : SynthesisData) : Boolean{
        started = true

        val speech = Speech()
        speech.tid = data.language.id
        speech.content = data.text
        speech.mid = data.sessionId

        sessionId = data.sessionId

        val state = sendSynthesis(speech)
        return state == 0
    }

    /**
     * Clears queued audio in every player before sending, so the new request plays at once.
     */
    override fun startSynthesis(data : SynthesisData) : Boolean{
        cleanPlayers()

        return putSynthesis(data)
    }

    override fun stopSynthesis(){
        started = false

        cleanPlayers()
    }

    private fun cleanPlayers(){
        players.forEach { it ->
            it.value.cleanPlay()
        }
    }

    /**
     * The timeout is armed only for a send that succeeded, under the same Long key that
     * onTtsResult cancels.
     */
    override fun sendSynthesis(speech : Speech) : Int{
        val state = super.sendSynthesis(speech)
        if (state == 0){
            waiting = true

            timer.schedule(speech.getMid().toLong(), timeoutMs)
        }

        return state
    }

    /**
     * Kotlin initialises this after the init block, so connectPush must not use it. The Long
     * session is converted back to an Int for the callback.
     */
    private val timer : TimeoutScheduler<Long> = TimeoutScheduler<Long>(object : TimeoutScheduler.TimeoutCallback<Long>{
        override fun onTimeout(session : Long){
            Logger.debug("cloud synthesis timeout, session = $session")

            waiting = false
            callback?.onError(session.toInt(), 5015)
        }
    })

}
