/*
 * Playback start, finish and failure events keyed by an Int play id.
 */
package com.fenrorex.universal.player

interface IPlayerCallback {
    fun onPlayerStarted(playId: Int)
    fun onPlayerFinished(playId: Int)
    fun onPlayerFailure(playId: Int, errorCode: Int)
}
