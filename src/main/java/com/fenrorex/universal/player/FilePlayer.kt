/*
 * Starts file playback on a new thread for each play call and tears down the playback objects it
 * holds. play returns at once, and the task then fills in playTask and playing from its own
 * thread.
 */
package com.fenrorex.universal.player

import com.fenrorex.universal.player.ijk.StubMonoMediaPlayer

class FilePlayer {
    /**
     * Each new AacAudioPlayer takes this value when its task starts, so set it before calling
     * play.
     */
    var callback: IPlayerCallback? = null;
    var playing = false;
    internal var playTask: AacAudioPlayer? = null;

    private var mediaPlayer: StubMonoMediaPlayer? = null;
    private var previousMediaPlayer: StubMonoMediaPlayer? = null;

    fun play(playId: Int, filePath: String) {
        Thread(FilePlayTask(this, playId, filePath)).start()
    }

    /**
     * Each teardown step has its own try, so one failing release does not skip the others.
     */
    fun release() {
        playing = false;
        try {
            playTask?.release();
        } catch (e: Exception) {
            e.printStackTrace();
        }
        try {
            previousMediaPlayer?.release();
        } catch (e: Exception) {
            e.printStackTrace();
        }
        try {
            mediaPlayer?.stop();
            mediaPlayer?.release();
            mediaPlayer = null;
        } catch (e: Exception) {
            e.printStackTrace();
        }
    }
}
