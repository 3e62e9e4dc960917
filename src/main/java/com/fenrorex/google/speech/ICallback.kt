/*
 * Receives a recognizer's events, each tagged with its session, and supplies a fresh SpeechClient
 * when a streaming recognizer resets after an error.
 */
package com.fenrorex.google.speech

import com.fenrorex.universal.speech.RecognitionResult2
import com.google.cloud.speech.v1.SpeechClient

/**
 * <p>ClassName: ICallback </p >
 * <p>Description: 识别回调函数接口类</p >
 */
interface ICallback {
    fun onError(session: Int, errorCode: Int)
    fun onResult(result: RecognitionResult2)
    fun onInterimResults(session: Int, languageId: Int, partial: String?)
    fun onFinished(session: Int)
    fun resetSpeechApi(): SpeechClient?
    fun onTimeout(session: Int)
    fun onVolume(session: Int, volume: Int)
}
