package com.fenrorex.universal.player.ijk

import android.media.MediaPlayer

/**
 * Plays one audio file at a time through the platform MediaPlayer and reports start, stop, finish
 * and errors with the play id it was started with.
 */
class IjkPlayer {

    private var callback: IMediaPlayerCallback? = null
    private var player: MediaPlayer? = null
    private var playId = 0

    fun setCallback(callback: IMediaPlayerCallback?) {
        this.callback = callback
    }

    fun start(path: String, playId: Int) {
        this.playId = playId
        val player = this.player ?: MediaPlayer().also { this.player = it }
        try {
            player.reset()
            player.setOnCompletionListener { callback?.onFinish(this.playId) }
            player.setOnErrorListener { _, what, _ ->
                callback?.onError(this.playId, what)
                true
            }
            player.setDataSource(path)
            player.prepare()
            player.start()
            callback?.onStart(playId)
        } catch (e: Exception) {
            callback?.onError(playId, -1)
        }
    }

    fun isPlaying(): Boolean = try {
        player?.isPlaying == true
    } catch (e: IllegalStateException) {
        false
    }

    fun stop() {
        try {
            player?.stop()
        } catch (e: IllegalStateException) {
        }
        callback?.onStop(playId)
    }

    fun release() {
        player?.release()
        player = null
    }
}
