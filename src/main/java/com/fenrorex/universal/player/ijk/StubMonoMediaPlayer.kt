package com.fenrorex.universal.player.ijk

import android.media.MediaPlayer

/**
 * A platform MediaPlayer kept by FilePlayer beside its decoding task.
 */
class StubMonoMediaPlayer {

    private val player = MediaPlayer()

    fun stop() {
        player.stop()
    }

    fun release() {
        player.release()
    }
}
