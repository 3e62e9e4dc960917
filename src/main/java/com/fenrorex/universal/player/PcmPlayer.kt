/*
 * Streams raw 16 kHz mono 16-bit PCM chunks to an AudioTrack on a worker thread. writeAudio queues
 * chunks, and the worker writes them in order. For each chunk it may report started, and it
 * reports finished once the write returns. On each loop pass the track is rebuilt if audio routing
 * is enabled and its session id differs from the one the track was built with. stopPlayback stops
 * the track and empties the queue but keeps the thread, and release ends the loop and frees the
 * track.
 */
package com.fenrorex.universal.player

import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioTrack

import com.fenrorex.logger.Logger
import com.fenrorex.universal.audio.AudioRouteConfig

import java.util.concurrent.ConcurrentLinkedQueue

class PcmPlayer: IPlayer {
    private var playerThread: PcmPlayerThread? = null;
    private var callback: IPlayerCallback? = null;

    /**
     * The channel, encoding and rate constants are used both for the buffer size and for both
     * AudioTrack constructors.
     */
    val channelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;
    val audioEncoding = AudioFormat.ENCODING_PCM_16BIT;
    val sampleRate = 16000;
    /**
     * Session id the current track was built with; it stays -1 until initAudioTrack first runs.
     */
    private var audioSessionId: Int = -1;

    override fun startPlay() {
        // The earlier worker is stopped and its track released before a new worker starts with an
        // empty queue.
        playerThread?.release();
        playerThread = PcmPlayerThread();
        playerThread?.start();
    }

    override fun writeAudio(data: AudioData) {
        // Without a running worker, the chunk is dropped and only logged.
        playerThread?.enqueue(data) ?: Logger.d("pcm play, write audio failure, player no init.");
    }

    override fun stopPlay() {
        playerThread?.stopPlayback();
    }

    override fun cleanPlay() {
        playerThread?.stopPlayback();
    }

    override fun destroy() {
        playerThread?.release();
        playerThread = null;
    }

    override fun callback(callback: IPlayerCallback) {
        this.callback = callback;
    }

    inner class PcmPlayerThread: Thread() {
        private var audioTrack: AudioTrack? = null;
        @Volatile
        private var running = true;
        /**
         * Timed waits on this lock last up to 1 second; enqueue and release notify it.
         */
        private val lock = java.lang.Object();
        private val pendingAudio = ConcurrentLinkedQueue<AudioData>();
        override fun run() {
            super.run();
            // The track is built on the worker thread before the first chunk is taken.
            initAudioTrack();
            while (running) {
                // For example, a track built with id 5 while routing now reports 7 is released and
                // rebuilt for 7. With routing disabled, the track is kept.
                if (AudioRouteConfig.isEnabled() && audioSessionId != AudioRouteConfig.getSessionId()) {
                    audioTrack?.release();
                    initAudioTrack();
                }
                // An empty queue means a wait of up to 1 second, then a null result.
                val audioData = if (pendingAudio.size in 1..Int.MAX_VALUE) pendingAudio.poll() else {
                    waitForData();
                    null;
                };
                if (audioData == null) {
                    // If the queue is still empty after that first wait, a second wait follows, so
                    // one pass can take about 2 seconds before routing is checked again.
                    if (pendingAudio.isEmpty()) waitForData();
                    continue;
                }
                val audioLength = audioData.audio.size;
                if (audioLength <= 0 || audioLength > Int.MAX_VALUE) {
                    continue;
                }
                // getState reports whether the track was initialized, not whether it is playing.
                // So for a working track, play and onPlayerStarted run before every chunk, which
                // also restarts a track stopped by stopPlayback.
                if (audioTrack?.state == AudioTrack.STATE_NO_STATIC_DATA
                        || audioTrack?.state == AudioTrack.STATE_INITIALIZED){
                    audioTrack?.play();
                    callback?.onPlayerStarted(audioData.session);
                }
                // In MODE_STREAM this blocking write returns once the bytes are handed to the
                // track, and each chunk then gets its own finished event.
                audioTrack?.write(audioData.audio, 0, audioData.audio.size);
                callback?.onPlayerFinished(audioData.session);
            }
            audioTrack?.release();
            audioTrack = null;
        }

        private fun initAudioTrack() {
            // The minimum buffer for the format constants is used as the track's buffer size.
            val bufferSize = AudioTrack.getMinBufferSize(sampleRate, channelConfig, audioEncoding);
            audioSessionId = AudioRouteConfig.getSessionId()
            // The voice-call stream is used only with a real session id (not -1); the current id is
            // recorded for the change check above.
            audioTrack = if (AudioRouteConfig.useVoiceCall() && AudioRouteConfig.getSessionId() != -1) {
                audioSessionId = AudioRouteConfig.getSessionId()
                AudioTrack(AudioManager.STREAM_VOICE_CALL,
                        sampleRate,
                        channelConfig,
                        audioEncoding,
                        bufferSize,
                        AudioTrack.MODE_STREAM,
                        AudioRouteConfig.getSessionId())
            } else {
                AudioTrack(AudioManager.STREAM_MUSIC,
                        sampleRate,
                        channelConfig,
                        audioEncoding,
                        bufferSize,
                        AudioTrack.MODE_STREAM);
            };
            // play runs only on a track that initialized. An uninitialized track also fails the
            // loop's state check, so it is never started.
            if (audioTrack!!.state == AudioTrack.STATE_INITIALIZED) {
                audioTrack!!.play();
            }
        }

        private fun waitForData() {
            synchronized(lock) {
                try {
                    lock.wait(1000);
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
            }
        }

        fun enqueue(audio: AudioData) {
            if (!running) return;
            pendingAudio.add(audio);
            synchronized(lock) { lock.notify(); }
        }

        /**
         * Clears the queue and stops the track only while it plays. The track object stays for
         * later chunks.
         */
        fun stopPlayback() {
            try {
                pendingAudio.clear();
                // Without a track yet, only the queue is cleared.
                audioTrack ?: return;
                if (audioTrack?.playState == AudioTrack.PLAYSTATE_PLAYING) {
                    audioTrack?.stop();
                }
            } catch (e: Exception) {
                e.printStackTrace();
            }
        }
        /**
         * running is cleared before the notify, so the woken loop exits instead of waiting again.
         */
        fun release() {
            running = false;
            try {
                stopPlayback();
                synchronized(lock) { lock.notify(); }
                audioTrack?.release();
                audioTrack = null;
            } catch (e: Exception) {
                e.printStackTrace();
            }
        }
    }
}
