package com.fenrorex.universal.player

/**
 * Lifecycle: startPlay, then writeAudio for each chunk, stopPlay or cleanPlay as needed, and
 * destroy at the end.
 */
interface IPlayer {

    /**
     * the player is started
     */
    fun startPlay()

    /**
     * write audio data to the player
     */
    fun writeAudio(data: AudioData)

    /**
     * stop play, if there is
     */
    fun stopPlay()

    /**
     * only close play, don't release player
     */
    fun cleanPlay()

    /**
     * destroy player
     */
    fun destroy()

    /**
     * set play callback
     */
    fun callback(callback: IPlayerCallback)

}
