/*
 * Converts text to speech with the iflytek SpeechSynthesizer and feeds the result to a PcmPlayer,
 * the caller's callbacks, and a saved audio file. Incoming text is split into chunks and queued.
 * doPlaying takes one chunk, sets the engine parameters and starts synthesis into a temp file.
 * When that chunk completes, SynthesisCallback streams the file as PCM, hands it to the player,
 * appends it to a combined file, and then calls doPlaying again. The cycle stops when the queue is
 * empty or isSynthesis is cleared. playMap counts the chunks per session still to be played, so
 * onFinished is reported only after the last one.
 */
package com.fenrorex.library.iflytek

import android.content.Context
import android.os.Bundle
import com.fenrorex.logger.Logger
import com.fenrorex.universal.audio.ConfigRepository
import com.fenrorex.universal.audio.FileUtils
import com.fenrorex.universal.audio.TextSplitter
import com.fenrorex.universal.config.StoragePaths
import com.fenrorex.universal.player.AudioData
import com.fenrorex.universal.player.IPlayerCallback
import com.fenrorex.universal.player.PcmPlayer
import com.fenrorex.universal.speech.ISynthesis
import com.fenrorex.universal.speech.ISynthesisCallback
import com.fenrorex.universal.speech.ITTSAudioCallback
import com.fenrorex.universal.speech.SynthesisData
import com.iflytek.cloud.InitListener
import com.iflytek.cloud.SpeechError
import com.iflytek.cloud.SpeechSynthesizer
import com.iflytek.cloud.SynthesizerListener
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicBoolean

class IflytekSynthesis(private val context: Context) : BaseIflytek(context), ISynthesis {

    /**
     * Single temp file that the engine rewrites for every chunk, so each chunk must be consumed in
     * onCompleted before the next one starts.
     */
    private val CACHE_PATH = StoragePaths.synthesisTmpDir
    /**
     * Combined file: chunk index 0 truncates it and later chunks are appended to it.
     */
    private val MULTI_CACHE_PATH = StoragePaths.cacheDir + "/.tmp/multi_synthesis"
    private var synthesis: SpeechSynthesizer? = null
    private var callback: ISynthesisCallback? = null
    private var audioCallback: ITTSAudioCallback? = null
    /**
     * Session of the chunk currently being synthesized; engine init errors are reported against
     * it.
     */
    private var sessionId = 0

    val KEY_INDEX: String = "index"
    val KEY_COUNT: String = "count"
    val KEY_PATH: String = "path"
    private val IFLYTE_PLAY: Int = 0
    private val NO_PLAY: Int = 1
    private val PCM_PLAY: Int = 2

    private var isAutoPlay = true
    private var isPlaying: Boolean = false
    /**
     * False while a chunk is being synthesized, so putSynthesis only queues and the running cycle
     * picks up the new chunks.
     */
    private var isCompleted = true
    private var isCleanPlay = true
    /**
     * Gate checked in onCompleted; clearing it stops the chain of chunks after the current one.
     */
    private var isSynthesis = false
    private val playlist = ConcurrentLinkedQueue<SynthesisData>()
    private val isInit = AtomicBoolean(false)

    /**
     * Set by startSpeaking. In autoPlay it is always PCM_PLAY, so the IFLYTE_PLAY branch there is
     * never taken.
     */
    private var playMode = -1
    /**
     * Filled by startSynthesis with the number of chunks queued; playerCallback decrements it once
     * per finished clip.
     */
    private var playMap = mutableMapOf<Int, Int>() // <sessionId, count>
    /**
     * Set when any append into the combined file throws, which suppresses delivery of that file
     * after the last chunk.
     */
    private var multiAppendFailed = false


    //合成的音频播放完成
    private val playerCallback = object : IPlayerCallback {
        // Example: with three chunks the count goes 3→2→1→0, and only the zero step removes the
        // entry and reports onFinished. A missing entry becomes -1, which also finishes at once.
        override fun onPlayerFinished(id: Int) {
            playMap[id] = (playMap[id] ?: 0).dec()
            if (playMap[id] ?: 0 <= 0) {
                playMap.remove(id)
                callback?.onFinished()
            }
        }

        override fun onPlayerFailure(code: Int, subCode: Int) {
            callback?.onError(code, subCode)
        }

        override fun onPlayerStarted(id: Int) {
            callback?.onStarted(id)
        }
    }

    private var mPlayer: PcmPlayer? = null

    /**
     * Starts the engine first, then starts the player, so that writeAudio calls from onCompleted
     * have a running player to receive them.
     */
    init {
        Logger.info("init iflytek synthesis")
        //初始化
        initSynthesis()
        mPlayer = PcmPlayer()
        mPlayer?.callback(playerCallback)
        mPlayer?.startPlay()
    }

    /**
     * If Iflytek.startInitIflytek or the synthesizer creation throws, it falls back to
     * Iflytek.initIflytek once. A second failure is only printed.
     */
    private fun initSynthesis() {
        try {
            Iflytek.startInitIflytek(context)
            getSynthesis()
        } catch (e: Exception) {
            e.printStackTrace()
            try {
                Iflytek.initIflytek(context)
                getSynthesis()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Runs on a new thread because enableWifiBlocking blocks. If Wifi was off, it is switched on
     * only for the re-init and switched off afterwards. If switching it on fails, it switches Wifi
     * off and returns without re-initializing.
     */
    private fun restartInit() {
        Thread(Runnable {
            if(!WifiHelper.isWifiEnabled(context)){
                //关闭状态则先打开Wifi
                val r = WifiHelper.enableWifiBlocking(context)
                if(!r){
                    //打开失败直接关闭
                    WifiHelper.disableWifi(context)
                    return@Runnable
                }
                Iflytek.initIflytek(context)
                getSynthesis()
                //初始化完成后再关闭Wifi
                WifiHelper.disableWifi(context)
            }else{
                Iflytek.initIflytek(context)
                getSynthesis()
            }
        }).start()
    }
    /**
     * Creation is asynchronous; a non-zero onInit code is reported to the callback with the
     * current sessionId, while success is only logged.
     */
    private fun getSynthesis() {
        synthesis = SpeechSynthesizer.createSynthesizer(context, object : InitListener {
            override fun onInit(code: Int) {
                if (code != 0) {

                    Logger.error("iflytek synthesis init failure, code = $code")

                    callback?.onError(sessionId, code)
                } else {
                    Logger.debug("iflytek synthesis init success")
                }
            }
        })
    }

    /**
     * Clears isSynthesis and the queues before stopping the engine, so a completion that arrives
     * during shutdown cannot start another chunk.
     */
    override fun destroy() {
        isSynthesis = false
        playlist.clear()
        playMap.clear()
        onDestroy()
        synthesis?.stopSpeaking()
        synthesis?.destroy()
        mPlayer?.destroy()
    }

    override fun ttsAudioCallback(callback: ITTSAudioCallback): ISynthesis {
        this.audioCallback = callback
        return this
    }

    override fun callback(callback: ISynthesisCallback): ISynthesis {
        this.callback = callback
        return this
    }

    override fun autoPlay(isAutoPlay: Boolean): ISynthesis {
        this.isAutoPlay = isAutoPlay
        return this
    }

    override fun autoCleanPlay(autoCleanPlay: Boolean): ISynthesis {
        this.isCleanPlay = autoCleanPlay
        return this
    }

    /**
     * Replaces anything pending: the queue and the player are flushed, and an in-flight synthesis
     * is stopped before the first new chunk starts.
     */
    override fun startSynthesis(data: SynthesisData): Boolean {
        var b: Boolean = false
        this.isSynthesis = true
        if (synthesis == null) {
            initSynthesis()
        }
        playlist.clear()
        mPlayer?.cleanPlay()
        addToPlaylist(data)
        // Must be set before doPlaying so that the player's finish callbacks can count down to the
        // chunk total.
        playMap[data.sessionId] = playlist.size
        if (playlist.size > 0) {
            //确保不再合成
            if (synthesis?.isSpeaking == true) {
                synthesis?.stopSpeaking()
            }
            b = doPlaying()
        }
        return b
    }

    /**
     * Returns true when the text is only queued behind a running synthesis; that chunk's
     * onCompleted will reach it via doPlaying.
     */
    override fun putSynthesis(data: SynthesisData): Boolean {
        var b: Boolean = true
        this.isSynthesis = true
        if (synthesis == null) {
            initSynthesis()
        }
        if (this.isCleanPlay) {
            playlist.clear()
            mPlayer?.cleanPlay()
        }
        addToPlaylist(data)
        if (isCompleted) {
            b = doPlaying()
        }
        return b
    }

    override fun stopSynthesis() {
        this.isSynthesis = false
        isCompleted = true
        synthesis?.stopSpeaking()
        mPlayer?.stopPlay()
    }

    /**
     * Returns false and reports onFinished when the queue is empty. In PCM mode that report is
     * left to playerCallback, which fires once the player has drained.
     */
    private fun doPlaying(): Boolean {
        val count = playlist.size
        if (1 <= count && Int.MAX_VALUE >= count) {
            val data = playlist.poll()
            // A null config leaves voicer null, so setParamater falls back to its default voice.
            val iso = ConfigRepository.loadSynthesisIso(context, 0, data.language.id)
            setParamater(iso?.voicer, data.rdn)
            sessionId = data.sessionId
            val b = startSpeaking(data)
            // On a failed start the session is dropped from playMap and finished right away,
            // because no onCompleted will follow.
            isCompleted = !b
            if (!b) {
                playMap.remove(data.sessionId)
                isPlaying = false
                callback?.onFinished()
            }
            return b
        } else {
            isPlaying = false
            isCompleted = true
            if (playMode != PCM_PLAY) {
                callback?.onFinished()
            }
            return false
        }
    }

    /**
     * Returns true only when the engine returns 0. A missing synthesizer yields 5004 through the
     * elvis default, and that code triggers a re-init for later calls.
     */
    private fun startSpeaking(data: SynthesisData): Boolean {
        val text = data.text

        var code = 0
        if (isAutoPlay) {
            playMode = PCM_PLAY
            if (playMode == IFLYTE_PLAY) {
                code = synthesis?.startSpeaking(text, SynthesisCallback(false, data))
                    ?: 5004
            } else {
                code = synthesis?.synthesizeToUri(
                    text,
                    CACHE_PATH,
                    SynthesisCallback(false, data)
                ) ?: 5004
            }
            if (code == 5004) {
                initSynthesis()
            }
            return code == 0
        } else {
            // Without autoPlay nothing reaches the player, so onStarted is sent here as soon as
            // synthesis is accepted.
            playMode = NO_PLAY
            code = synthesis?.synthesizeToUri(text, CACHE_PATH, SynthesisCallback(true, data))
                ?: 5004
            if (code == 0) {
                callback?.onStarted(data.sessionId)
            } else if (code == 5004) {
                initSynthesis()
            }
            return code == 0
        }
    }

    private inner class SynthesisCallback(
        val saveAudio: Boolean,
        val data: SynthesisData
    ) :
        SynthesizerListener {
        override fun onSpeakResumed() {
            isPlaying = true
            callback?.onResumed()
        }

        override fun onSpeakBegin() {
            isPlaying = true
            callback?.onStarted(data.sessionId)
        }

        override fun onBufferProgress(percent: Int, beginPos: Int, endPos: Int, info: String?) {
        }

        override fun onSpeakProgress(percent: Int, beginPos: Int, endPos: Int) {
        }

        override fun onSpeakPaused() {
            isPlaying = false
            callback?.onPaused()
        }

        override fun onEvent(eventType: Int, arg1: Int, arg2: Int, obj: Bundle?) {

        }


        /**
         * A null error gives -1 and is treated like 0 as success. Any other code ends the whole
         * session immediately without chaining to further chunks.
         */
        override fun onCompleted(speechError: SpeechError?) {
            val code = speechError?.errorCode ?: -1
            if (code != -1 && code != 0) {
                playMap.remove(data.sessionId)
                isPlaying = false
                isCompleted = true
                callback?.onError(data.sessionId, code)
                callback?.onFinished()
                return
            }
            if (isSynthesis) {

                var hasSave = false
                // Streams the temp file to onPCMAudio before it is copied, because the next chunk
                // overwrites it.
                generateAudio()

                var extend = data.extend
                // Chunks made by addToPlaylist carry count and index. Unsplit data has no extend
                // entry, gets 0 here, and skips the combined-file path.
                val count = extend?.get(KEY_COUNT)?.toInt() ?: 0
                if (count > 0) {
                    val index = extend?.get(KEY_INDEX)?.toInt()
                    if (null != index) {
                        if (playMode == PCM_PLAY) {
                            //文件变PCM
                            val bs = FileUtils.readFileBytes(CACHE_PATH) ?: ByteArray(0)
                            var aData = AudioData(data.sessionId, bs)
                            mPlayer?.writeAudio(aData)
                        }
                        val flag = index != 0
                        appendFile(flag)
                        hasSave = true
                        // Example: with count 3, only index 2 announces the combined file, and
                        // only if none of the three copies failed.
                        if (index == count - 1 && !multiAppendFailed) {
                            audioCallback?.onTTSAudio(
                                data.sessionId,
                                2,
                                MULTI_CACHE_PATH
                            )
                        }
                    }
                }
                // Single-chunk data reports the temp file itself instead of the combined file.
                if (!hasSave) {
                    audioCallback?.onTTSAudio(
                        data.sessionId,
                        2,
                        CACHE_PATH
                    )
                }
                // Chains to the next queued chunk. On an empty queue this ends the cycle and sets
                // isCompleted.
                doPlaying()
            }
        }
    }

    /**
     * Example: if the splitter returns ["a","b","c"], three copies are queued with index 0, 1, 2
     * and count 3. An empty split queues the original data unchanged.
     */
    private fun addToPlaylist(data: SynthesisData) {
        val list = TextSplitter.splitText(data.text, 80)
        val count = list.size
        if (count > 0) {
            var i = 0
            for (String in list) {
                val cData = data.copy(text = String)
                // A fresh map per copy keeps the chunks from sharing one extend map through the
                // shallow data-class copy.
                cData.extend = mutableMapOf()
                cData.extend?.put(KEY_INDEX, i++.toString())
                cData.extend?.put(KEY_COUNT, count.toString())
                cData.extend?.put(KEY_PATH, MULTI_CACHE_PATH)
                playlist.add(cData)
            }
        } else {
            playlist.add(data)
        }
    }

    /**
     * Called before every chunk, so each chunk uses the voice for its own language and its own rdn
     * flag.
     */
    private fun setParamater(voiceName: String?, rdn: Boolean) {
        // 根据合成引擎设置相应参数
        synthesis?.setParameter("engine_type", "cloud")
        // 设置在线合成发音人
        synthesis?.setParameter("voice_name", voiceName ?: "shswk")
        // 设置合成语速
        synthesis?.setParameter("speed", "50")
        // 设置合成音调
        synthesis?.setParameter("pitch", "50")
        //设置合成音量
        synthesis?.setParameter("volume", "100")
        //设置播放器音频流类型
        synthesis?.setParameter("stream_type", "3");
        // 设置播放合成音频打断音乐播放
        synthesis?.setParameter("request_audio_focus", "true");

        // hasEthernet comes from BaseIflytek; when it is true, the engine's net_check parameter is
        // turned off.
        if (hasEthernet) {
            synthesis?.setParameter("net_check", "false")
        } else {
            synthesis?.setParameter("net_check", "true")
        }
        // Passes 2 when rdn is true and 1 otherwise, inside the params string.
        synthesis?.setParameter(
            "params",
            "rdn=" + if (rdn) 2 else 1
        );
        // 设置合成音频保存路径

        synthesis?.setParameter("audio_format", "pcm")
        // Output goes to the same path that synthesizeToUri targets, which onCompleted then reads.
        synthesis?.setParameter("tts_audio_path", CACHE_PATH)
    }

    /**
     * append=false is used for chunk index 0; it truncates the combined file and resets the
     * failure flag for the new session.
     */
    private fun appendFile(append: Boolean) {

        if (!append) multiAppendFailed = false
        val dstFile = File(MULTI_CACHE_PATH)
        val srcFile = File(CACHE_PATH)
        var ins: InputStream? = null
        var out: OutputStream? = null
        try {
            // Creates the parent directory on first use; without it FileOutputStream would throw
            // and mark the append as failed.
            if (!dstFile.exists() && !dstFile.parentFile.exists()) {
                dstFile.parentFile.mkdirs()
            }
            ins = FileInputStream(srcFile)
            out = FileOutputStream(dstFile, append)
            val buf = ByteArray(4096)
            var len = -1
            // The lambda assigns and returns the read count, so the loop runs until read returns
            // -1 at end of file.
            while ({ len = ins.read(buf);len }() > 0) {
                out.write(buf, 0, len)
            }
            out.flush()
        } catch (e: IOException) {
            multiAppendFailed = true
            e.printStackTrace()
        } finally {
            try {
                ins?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            try {
                out?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    private fun generateAudio() {
        val file = File(CACHE_PATH)
        if (file.exists()) {
            var ats: InputStream? = null
            try {
                ats = FileInputStream(file)
                val frame = 4096
                var ret = -1
                val bf = ByteArray(frame)
                while ({ ret = ats.read(bf);ret }() > 0) {
                    // Copies only the bytes just read, because bf is reused by the next read and
                    // the last read can be shorter than 4096.
                    val bs = bf.copyOfRange(0, ret)

                    callback?.onPCMAudio(bs)
                }
            } catch (e: IOException) {
                e.printStackTrace()
            } finally {
                try {
                    ats?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
    }
}
