package com.fenrorex.model.ai.recognizer

/**
 * Receives volume levels forwarded from the active recognition session.
 */
interface IVolumeCallback {

    /**
     * 音量回调
     * @param volume 音量
     */
    fun onVolume(volume : Int)
}
