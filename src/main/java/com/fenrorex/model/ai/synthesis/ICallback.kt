/*
 * Interface for listeners that receive each session's synthesis start, audio reply, finish and
 * error code.
 */
package com.fenrorex.model.ai.synthesis

interface ICallback {

    fun onStarted(session: Int)

    fun onAudio(audio : SynthesisReply?)

    fun onFinished(session:Int)

    fun onError(code: Int,sessionId: Int)
}
