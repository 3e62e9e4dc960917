/*
 * Receives a recognition session's start and end, text results, per-chunk volume levels and
 * numeric error codes.
 */
package com.fenrorex.microsoft.recognizer

import com.fenrorex.universal.speech.RecognitionResult2

interface ICallback {

    fun onSessionBegin(sessionId: Int)

    fun onResult(result: RecognitionResult2)

    fun onVolume(volume: Int)

    fun onSessionEnd(sessionId: Int)

    fun onError(code: Int)

}
