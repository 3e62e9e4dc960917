package com.fenrorex.universal.player.ijk

interface IMediaPlayerCallback {
    fun onStart(playId: Int)
    fun onStop(playId: Int)
    fun onFinish(playId: Int)
    fun onError(playId: Int, errorCode: Int)
}
