/*
 * Events a RecognitionSession reports to its owner, which CloudRecognition relays to an
 * IRecognitionCallback.
 */
package com.fenrorex.library.cloud.http.recognize

import com.fenrorex.universal.speech.RecognitionResult2

interface ICallback {
    fun onError(code: Int)
    fun onSessionBegin(sessionId: Int)
    fun onSessionEnd(sessionId: Int)
    fun onResult(result: RecognitionResult2)
    fun onVolume(volume: Int)
}
