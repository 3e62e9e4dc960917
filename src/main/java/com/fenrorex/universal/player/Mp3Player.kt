/*
 * Plays queued MP3 chunks one after another. A worker thread writes each AudioData to a numbered
 * temp file and hands it to a single reused IjkPlayer. writeAudio, stopPlayback and the adapter's
 * finish and error events wake the worker through a shared lock. While the playing flag is set,
 * the loop only waits, so the next chunk starts only after the current one finishes, fails or is
 * stopped. startPlay replaces any earlier worker, and destroy releases it.
 */
package com.fenrorex.universal.player

import android.content.Context

import com.fenrorex.logger.Logger
import com.fenrorex.universal.config.StoragePaths
import com.fenrorex.universal.file.FileRecord
import com.fenrorex.universal.player.ijk.IjkPlayer

import java.io.File
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

class Mp3Player(private val context: Context): IPlayer {
    internal var callback: IPlayerCallback? = null;
    private var playerThread: Mp3PlayerThread? = null;

    override fun startPlay() {
        // The earlier worker is told to stop and its media player is released before a fresh
        // worker with an empty queue starts.
        playerThread?.release();
        playerThread = Mp3PlayerThread();
        playerThread?.start();
    }

    override fun writeAudio(data: AudioData) {
        // Before startPlay or after destroy, the chunk is dropped and only logged.
        playerThread?.enqueue(data) ?: Logger.d("mp3 play, write audio failure, player no init.");
    }

    override fun stopPlay() {
        playerThread?.stopPlayback();
    }

    /**
     * This does the same as stopPlay: the queue is cleared and the current clip stopped, but the
     * worker keeps running.
     */
    override fun cleanPlay() {
        playerThread?.stopPlayback();
    }

    override fun destroy() {
        playerThread?.release();
        playerThread = null;
        Logger.d("destroy mp3 player");
    }

    override fun callback(callback: IPlayerCallback) {
        this.callback = callback;
    }

    inner class Mp3PlayerThread: Thread() {
        /**
         * The adapter sets this on start and clears it on stop, finish or error. While it is true,
         * the loop waits instead of taking the next chunk.
         */
        internal val playing = AtomicBoolean(false);
        private var session: Int = 0;
        /**
         * Numbers the temp files. For example, the first chunk after start becomes audioTmpDir
         * plus "1.mp3" and the next one "2.mp3".
         */
        private val fileCounter = AtomicInteger(0);
        /**
         * Path of the clip now playing; this file is deleted just before the next file starts.
         */
        private var lastFilePath: String? = null;
        @Volatile
        private var running = true;
        /**
         * Shared with the adapter, enqueue and stopPlayback. Their notify cuts short the loop's
         * timed wait.
         */
        internal val lock = java.lang.Object();
        private val pendingAudio = ConcurrentLinkedQueue<AudioData>();
        internal var mediaPlayer: IjkPlayer? = null;

        internal val outer: Mp3Player
            get() = this@Mp3Player

        override fun run() {
            super.run()
            // Files left from earlier runs are deleted, because the counter starts again at 1.
            val tempDir = File(StoragePaths.audioTmpDir);
            if (tempDir.exists()) {
                tempDir.listFiles()?.forEach {
                    if (it.exists()) it.delete();
                };
            }
            while (running) {
                // While a clip plays, the loop waits up to 3 seconds or until notified and then
                // checks again, so a later chunk is held back until this one ends.
                if (playing.get()) {
                    waitForData();
                    continue;
                }
                // On an empty queue, the loop waits and then yields null, so it checks running and
                // playing again before polling.
                val audioData = if (pendingAudio.size in 1..Int.MAX_VALUE) pendingAudio.poll() else {
                    waitForData();
                    null;
                };
                if (audioData == null) continue;
                val audioLength = audioData.audio.size;
                // An empty chunk is skipped before the session or any file is touched.
                if (audioLength <= 0 || audioLength > Int.MAX_VALUE) {
                    Logger.d("mp3 play, invalid audio, length = 0");
                    continue;
                }
                session = audioData.session;
                val audioBytes = audioData.audio;
                var filePath: String? = null;
                (StoragePaths.audioTmpDir + fileCounter.incrementAndGet() + ".mp3").let {
                    FileRecord.create(context, FileRecord.getStreamType()).apply {
                        setFilePath(it);
                        setAutoSplit(false);
                        // A path is kept only when open returns 0; otherwise the chunk is skipped
                        // and the counter still advances.
                        if (open(FileRecord.WriteMode.COVER) == 0) {
                            write(audioBytes);
                            destroy();
                            filePath = it;
                        }
                    }
                }
                filePath?.run {
                    // The IjkPlayer is created once and reused for later chunks; its adapter
                    // points back at this thread.
                    if (mediaPlayer == null) {
                        mediaPlayer = IjkPlayer();
                        mediaPlayer?.setCallback(MediaPlayerCallbackAdapter(this@Mp3PlayerThread));
                    }
                    // The previous chunk's file is deleted only when a new file takes its place.
                    lastFilePath?.let { File(it).delete() };
                    lastFilePath = this;
                    mediaPlayer!!.start(this, session);
                }
            }
        }

        /**
         * The timed wait makes the loop check running and playing at least every 3 seconds, even
         * without a notify.
         */
        private fun waitForData() {
            synchronized(lock) {
                try {
                    lock.wait(3000);
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
            }
        }

        fun enqueue(audio: AudioData) {
            // After release, chunks are ignored.
            if (!running) return;
            pendingAudio.add(audio);
            // This wakes a loop that waits on an empty queue. If a clip is playing, the loop just
            // waits again.
            synchronized(lock) { lock.notify(); }
        }

        /**
         * Clears playing and the queue, stops the current clip and wakes the loop. The media
         * player object stays for reuse.
         */
        fun stopPlayback() {
            playing.set(false);
            pendingAudio.clear();
            releaseMediaPlayer(mediaPlayer);
            synchronized(lock) {
                lock.notify();
            }
        }
        /**
         * Stops the player only when it reports that it is playing, and prints exceptions instead
         * of throwing them. It never releases the player.
         */
        internal fun releaseMediaPlayer(mediaPlayer: IjkPlayer?) {
            try {
                if (mediaPlayer?.isPlaying() == true)
                    mediaPlayer.stop();
            } catch (e: Exception) {
                e.printStackTrace();
            }
        }
        /**
         * running is cleared first, so the loop woken by stopPlayback exits. Then the media player
         * itself is released.
         */
        fun release() {
            running = false;
            stopPlayback();
            try {
                mediaPlayer?.release();
            } catch (e: Exception) {
                e.printStackTrace();
            }
            Logger.d("mp3 player destroy");
        }
    }

}
