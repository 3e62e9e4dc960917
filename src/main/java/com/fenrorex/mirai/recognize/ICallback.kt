/*
 * Events BaseRecognize fires for a session: begin, per-package volume, a result or an error code,
 * and end.
 */
package com.fenrorex.mirai.recognize

import com.fenrorex.universal.speech.RecognitionResult2

interface ICallback {

    fun onSessionBegin(sessionId: Int)

    /**
     * getResponse calls this before reading the reply, so it comes before onResult or any reply
     * error.
     */
    fun onSessionEnd(sessionId: Int)

    fun onError(sessionId: Int, errorCode: Int)

    fun onVolume(volume: Int)

    fun onResult(result: RecognitionResult2)
}
