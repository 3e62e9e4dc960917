/*
 * Recognizes audio pushed into the base class's stream using the SDK's continuous mode, and
 * records in started whether that mode was begun.
 */
package com.fenrorex.microsoft.recognizer

import android.content.Context
import com.fenrorex.microsoft.log.EngineLogger
import com.fenrorex.universal.entity.language.Language

class ContinuousRecognizer(timeout: Int, context: Context,language: Language) : BaseRecognition(timeout, context,language) {
    private var started:Boolean=false

    public override fun onRecognizerStart():Boolean{
        startContinuousRecognizer(getStreamAudio())
        started = true
        return started
    }

    /**
     * The continuous session is ended only from the waitAudioFinished listener, and only if
     * onRecognizerStart ran; started is cleared either way.
     */
    override fun stopRecognizer() {
        super.stopRecognizer()
        if(started) {
            waitAudioFinished(object : OnTaskCompletedListener<Boolean> {
                override fun onCompleted(value:Boolean?) {
                    EngineLogger.logWarning("stop continuous recognize")
                    stopContinuousRecognizer()
                }
            })
        }
        started = false
    }

    override fun onError(errorCode: Int) {
        mCallback?.onError(errorCode)
    }
}
