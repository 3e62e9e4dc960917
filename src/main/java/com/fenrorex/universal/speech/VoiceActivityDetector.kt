/*
 * Feeds each audio frame's level into a state machine that counts runs of loud and quiet frames
 * and moves between SPEAKING, ENDSPEAK and MUTE, firing a callback only when the state changes.
 * Millisecond limits become frame counts at 100 ms per frame.
 */
package com.fenrorex.universal.speech

import com.fenrorex.universal.audio.DeviceInfo2

class VoiceActivityDetector(muteMs: Int, endMs: Int, private val callback: VoiceCallback) {
    interface VoiceCallback {
        fun onSpeaking()
        fun onEndSpeak()
        fun onVolume(volume: Int)
        fun onMute()
    }

    enum class State {
        SPEAKING,
        ENDSPEAK,
        MUTE,
        UNKONWN
    }


    private var state = State.UNKONWN
    private var voiceFrames = 0
    private var silenceFrames = 0
    private var muteFrameCount = 0 //mute frame count
    private var endFrameCount = 0 //SPEAKING->ENDSPEAK frame count
    private val minSpeechMs = 2000 //min mute ms
    private val defaultVolumeThreshold = 12 //default activity threshold
    private var volumeThreshold = defaultVolumeThreshold //activity threshold
    private val startFrameCount = 5  //MUTE->SPEAKING frame count
    //check || adjust params
    init {
        // Example: endMs 300 is raised to 500, giving 5 frames; muteMs 1500 is raised to 2000,
        // giving 20 frames.
        val endMs: Int = if (endMs < 500) 500 else endMs
        endFrameCount = endMs / 100
        val muteMs: Int = if (muteMs < minSpeechMs) minSpeechMs else muteMs
        muteFrameCount = muteMs / 100
    }

    /**
     * process every audio frame
     */
    fun process(audio: ByteArray): Boolean {
        val db = DeviceInfo2.getAudioLevel(audio)
        callback.onVolume(db)
        // A level counts as voice when it is above volumeThreshold or negative; only 0 to 12
        // counts as quiet.
        if (db !in 0..volumeThreshold) {
            voiceFrames++
            if (voiceFrames >= startFrameCount) {
                silenceFrames = 0
                if (state != State.SPEAKING) {
                    state = State.SPEAKING
                    callback.onSpeaking()
                }
            }
        } else {
            silenceFrames++
            if (silenceFrames >= muteFrameCount) {
                if (state != State.MUTE) {
                    state = State.MUTE
                    callback.onMute()
                }
            } else if (silenceFrames >= endFrameCount) {
                if (state != State.ENDSPEAK) {
                    state = State.ENDSPEAK
                    callback.onEndSpeak()
                }
            }
            // Once out of SPEAKING, any quiet frame restarts the 5-frame run needed to speak
            // again.
            if (state != State.SPEAKING) voiceFrames = 0
        }
        return state != State.MUTE
    }
}
