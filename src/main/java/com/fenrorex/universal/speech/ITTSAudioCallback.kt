package com.fenrorex.universal.speech

/**
 * The synthesised audio of a session as a file: audioType 1 mp3, 2 pcm.
 */
interface ITTSAudioCallback {
    fun onTTSAudio(session: Int, audioType: Int, audioPath: String)
}
