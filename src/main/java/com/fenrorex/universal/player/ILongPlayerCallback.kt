/*
 * Playback start, finish and failure events keyed by a Long play id.
 */
package com.fenrorex.universal.player

interface ILongPlayerCallback {
    fun onPlayerStarted(playId: Long)
    fun onPlayerFinished(playId: Long)
    fun onPlayerFailure(playId: Long, errorCode: Int)
}
