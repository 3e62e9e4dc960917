package com.fenrorex.universal.speech

import com.fenrorex.universal.entity.language.Language

/**
 * A speech recognition engine. Mode 0 takes short audio (writeShortAudio state 0 whole clip,
 * 1 start, 2 data, 3 end), mode 1 a stream (writeStreamAudio); results go to the callback.
 */
interface IRecognition {

    fun callback(callback: IRecognitionCallback): IRecognition

    /**
     * Where the engine takes its audio from (0 its own microphone); engines that only take the
     * written audio ignore it.
     */
    fun audioSourceBy(audioSource: Int): IRecognition {
        return this
    }

    fun languageSwitcher(language: Language): IRecognition

    fun startRecognition(mode: Int, language: Language)

    fun stopRecognition()

    fun getRecognitionMode(): Int

    fun isRecognition(): Boolean

    fun writeShortAudio(state: Int, session: Int, audio: ByteArray?)

    fun writeStreamAudio(audio: ByteArray)

    fun writeFileAudio(session: Int, audioFile: String)

    fun destroy()
}
