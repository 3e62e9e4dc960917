package com.fenrorex.universal.speech

interface ISynthesisCallback {
    fun onStarted(session: Int)
    fun onPaused()
    fun onResumed()
    fun onFinished()
    fun onError(session: Int, code: Int)
    fun onMP3Audio(audio: ByteArray)
    fun onPCMAudio(audio: ByteArray)
}
