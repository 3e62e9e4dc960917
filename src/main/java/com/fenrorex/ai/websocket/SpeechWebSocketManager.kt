/*
 * Keeps one CloudSpeechClient at a time: start stops any previous client before it creates and
 * starts a new one, stop only finishes the session, and sendAudio feeds the current client. Events
 * reach the manager's callback through ForwardingCallback.
 */
package com.fenrorex.ai.websocket

import android.content.Context
import com.fenrorex.ai.websocket.entity.AudioResponse
import com.fenrorex.ai.websocket.entity.Config
import com.fenrorex.universal.speech.RecognitionResult2

class SpeechWebSocketManager(private val context: Context) {

    private var session:CloudSpeechClient? = null

    private var callback:ICallback? = null

    fun setCallback(callback: ICallback?) {
        this.callback = callback
    }

    /**
     * Reads callback at each event, so setCallback also takes effect for a client that has already
     * started.
     */
    private inner class ForwardingCallback: ICallback {

        override fun onError(session: Int, code: Int) {
            callback?.onError(session,code)
        }

        override fun onResult(result: RecognitionResult2) {
            callback?.onResult(result)
        }

        override fun onReplyConfig(content: AudioResponse) {
            callback?.onReplyConfig(content)
        }

        override fun onConnected() {
            callback?.onConnected()
        }

        override fun onDisconnected() {
            callback?.onDisconnected()
        }

        override fun onFinished(session: Int) {
            callback?.onFinished(session)
        }

        override fun onInterimResults(session: Int, langId: Int, results: String?) {
            callback?.onInterimResults(session, langId, results)
        }
    }

    fun start(params: Config) {
        session?.stop()
        session = CloudSpeechClient(context)
        session?.setCallback(ForwardingCallback())
        session?.start(params)
    }

    fun stop() {
        // Leaves the socket open; the client closes it on a completed reply, the 6-second timeout
        // or an error.
        session?.finishSession()
    }

    /**
     * The client's return code, such as 5004 when no session runs, is discarded; nothing is sent
     * before start.
     */
    fun sendAudio(audio:ByteArray){
        session?.sendAudio(audio)
    }
}
