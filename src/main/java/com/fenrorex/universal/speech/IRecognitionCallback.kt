package com.fenrorex.universal.speech

interface IRecognitionCallback {
    fun onBeginSpeech()
    fun onEndSpeech()
    fun onResult(result: RecognitionResult2)
    fun onError(error: Int)
    fun onVolume(volume: Int)
    fun onAudio(audio: ByteArray)
    fun onFinished()
    fun onException(errorCode: Int)
}
