/*
 * Receives connection events, error codes, interim and final transcripts, config replies and
 * session completion from CloudSpeechClient.
 */
package com.fenrorex.ai.websocket

import com.fenrorex.ai.websocket.entity.AudioResponse
import com.fenrorex.universal.speech.RecognitionResult2

interface ICallback {

    fun onError(session:Int,code:Int)

    fun onResult(result: RecognitionResult2)

    fun onReplyConfig(content: AudioResponse)

    fun onConnected()

    fun onDisconnected()

    fun onFinished(session:Int)

    fun onInterimResults(session:Int,langId:Int,results:String?)
}
