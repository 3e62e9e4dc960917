package com.fenrorex.universal.audio

/**
 * Where played audio goes. This device plays on the music stream in no shared audio session.
 */
object AudioRouteConfig {

    fun isEnabled(): Boolean = false

    /** The audio session to play in, -1 for none. */
    fun getSessionId(): Int = -1

    fun useVoiceCall(): Boolean = false
}
