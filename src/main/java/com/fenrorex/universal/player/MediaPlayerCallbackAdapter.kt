/*
 * Connects IjkPlayer events to an Mp3PlayerThread. It keeps the thread's playing flag in step and
 * forwards start, finish and failure to the outer Mp3Player's callback. On finish or error it
 * stops the media player and notifies the lock, so the waiting loop can take the next queued
 * chunk.
 */
package com.fenrorex.universal.player

import com.fenrorex.universal.player.ijk.IMediaPlayerCallback

class MediaPlayerCallbackAdapter internal constructor(private val owner: Mp3Player.Mp3PlayerThread) :
        IMediaPlayerCallback {

    override fun onStart(playId: Int) {
        owner.playing.set(true)
        owner.outer.callback?.onPlayerStarted(playId)
    }

    override fun onStop(playId: Int) {
        owner.playing.set(false)
    }

    override fun onFinish(playId: Int) {
        owner.playing.set(false)
        owner.outer.callback?.onPlayerFinished(playId)
        owner.releaseMediaPlayer(owner.mediaPlayer)
        synchronized(owner.lock) {
            owner.lock.notify()
        }
    }

    override fun onError(playId: Int, errorCode: Int) {
        owner.playing.set(false)
        owner.outer.callback?.onPlayerFailure(playId, errorCode)
        // An error also reports finished, so a listener gets a finish after every failure.
        owner.outer.callback?.onPlayerFinished(playId)
        owner.releaseMediaPlayer(owner.mediaPlayer)
        synchronized(owner.lock) {
            owner.lock.notify()
        }
    }

}
