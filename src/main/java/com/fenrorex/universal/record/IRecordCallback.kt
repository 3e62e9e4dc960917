package com.fenrorex.universal.record

interface IRecordCallback {
    fun onStarted()
    fun onAudio(audio: ByteArray)
    fun onFinish()
    fun onError(error: Int)
}
