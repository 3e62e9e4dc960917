package com.fenrorex.universal.speech

/**
 * A speech synthesis engine. startSynthesis replaces what is playing, putSynthesis queues.
 */
interface ISynthesis {
    fun callback(callback: ISynthesisCallback): ISynthesis
    fun ttsAudioCallback(callback: ITTSAudioCallback): ISynthesis
    fun autoPlay(autoPlay: Boolean): ISynthesis
    fun autoCleanPlay(autoCleanPlay: Boolean): ISynthesis
    fun startSynthesis(data: SynthesisData): Boolean
    fun putSynthesis(data: SynthesisData): Boolean
    fun stopSynthesis()
    fun destroy()
}
