/*
 * Plays queued PCM chunks from one worker thread that owns an AudioTrack. writeAudio adds each
 * chunk to the worker's lock-free queue and notifies a shared lock. The worker polls that queue,
 * sleeps on the lock for up to a second while it is empty, and writes each chunk to the track,
 * reporting per-session start and finish to the registered callback. startPlay must run before
 * writeAudio, or chunks are only logged as dropped. Stopping only clears the queue and stops the
 * track, while destroy ends the worker, which then releases the track on its own thread.
 */
package com.fenrorex.mirai.tts

import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioTrack
import com.fenrorex.logger.Logger
import com.fenrorex.universal.player.AudioData
import com.fenrorex.universal.player.IPlayer
import com.fenrorex.universal.player.IPlayerCallback
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * Plays 16 kHz mono 16-bit PCM chunks on a background thread.
 */
class AudioPlayer : IPlayer {

    val encoding = AudioFormat.ENCODING_PCM_16BIT
    val channelMask = AudioFormat.CHANNEL_OUT_MONO
    val sampleRate = 16000

    /**
     * Replaced on every startPlay; it is null before the first start and after destroy, and
     * writeAudio drops data while it is null.
     */
    private var playerThread: PlayerThread? = null
    private var callback: IPlayerCallback? = null

    override fun startPlay() {
        // The previous worker is shut down first, so at most one worker keeps consuming chunks;
        // its pending chunks are discarded by the shutdown flush.
        playerThread?.shutdown()
        playerThread = PlayerThread()
        playerThread?.start()
    }

    override fun writeAudio(data: AudioData) {
        playerThread?.enqueue(data) ?: Logger.d("pcm play, write audio failure, player no init.")
    }

    override fun stopPlay() {
        // stopPlay and cleanPlay both only discard pending chunks and stop the track; the worker
        // thread stays alive and keeps accepting chunks.
        playerThread?.flush()
    }

    override fun cleanPlay() {
        playerThread?.flush()
    }

    override fun destroy() {
        playerThread?.shutdown()
        playerThread = null
    }

    override fun callback(callback: IPlayerCallback) {
        this.callback = callback
    }

    private inner class PlayerThread : Thread() {

        @Volatile
        private var running = true

        /**
         * Serves only as a monitor: the worker waits on it when idle, and enqueue and shutdown
         * notify it.
         */
        private val lock = Object()

        @Volatile
        private var track: AudioTrack? = null

        private val queue = ConcurrentLinkedQueue<AudioData>()

        override fun run() {
            super.run()
            // The track is created here on the worker thread, so creating, writing and releasing
            // it all happen on the same thread.
            initTrack()
            while (running) {
                val pcm = takeData()
                if (null == pcm) {
                    // Null means the queue was still empty after takeData's wait, so the loop
                    // idles again until a notify arrives or another second passes.
                    waitForData()
                    continue
                }
                if (1 > pcm.audio.size || Int.MAX_VALUE < pcm.audio.size) continue
                if (track?.state == AudioTrack.PLAYSTATE_STOPPED || track?.state == AudioTrack.PLAYSTATE_PAUSED) {
                    track?.play()
                    callback?.onPlayerStarted(pcm.session)
                }
                track?.write(pcm.audio, 0, pcm.audio.size)
                // Finished is reported for every chunk once its write returns, not once per
                // session.
                callback?.onPlayerFinished(pcm.session)
            }
            track?.release()
            track = null
        }

        private fun initTrack() {
            // The track buffer is the platform minimum for 16 kHz mono 16-bit output.
            val minBufferSize = AudioTrack.getMinBufferSize(sampleRate, channelMask, encoding)
            track = AudioTrack(AudioManager.STREAM_MUSIC,
                    sampleRate, channelMask,
                    encoding, minBufferSize,
                    AudioTrack.MODE_STREAM)
            track?.let {
                if (it.state == AudioTrack.STATE_INITIALIZED) {
                    it.play()
                }
            }
        }

        private fun waitForData() {
            synchronized(lock) {
                try {
                    // The one-second timeout limits how long a notify missed between the empty
                    // check and this wait can delay a chunk.
                    lock.wait(1000L)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
            }
        }

        /** Polls the next chunk; when the queue is empty, waits once and polls again, which may return null. */
        private fun takeData(): AudioData? {
            val size = queue.size
            return if (1 > size || Int.MAX_VALUE < size) {
                waitForData()
                queue.poll()
            } else queue.poll()
        }

        fun enqueue(audio: AudioData) {
            if (running) {
                // The chunk is queued before the notify, so the woken worker finds it on its next
                // poll.
                queue.add(audio)
                synchronized(lock) {
                    lock.notify()
                }
            }
        }

        fun flush() {
            try {
                // The queue is cleared before the stop so the worker does not feed stale chunks
                // back into the track afterwards.
                queue.clear()
                track?.let {
                    if (it.playState == AudioTrack.PLAYSTATE_PLAYING) {
                        it.stop()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        fun shutdown() {
            // Clearing running first makes enqueue reject new chunks. The notify then wakes the
            // loop so it can exit; the loop releases the track on its own thread.
            running = false
            try {
                flush()
                synchronized(lock) {
                    lock.notify()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }
}
