/*
 * Audio payload plus the session id that players hand on to playback and callbacks.
 */
package com.fenrorex.universal.player

data class AudioData(var session: Int, val audio: ByteArray)
