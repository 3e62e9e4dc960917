/*
 * Runs recognition in continuous mode, starting it from the base class's stream audio and sending
 * error codes straight to the callback.
 */
package com.fenrorex.microsoft.recognizer

import android.content.Context
import com.fenrorex.universal.entity.language.Language

class ContinuousRecognition(context: Context, language: Language) : BaseRecognition(0, context, language) {

    override fun onRecognizerStart(): Boolean {
        startContinuousRecognizer(getStreamAudio())
        return true
    }

    override fun stopRecognizer() {
        // Base stop runs before the continuous recognizer itself is stopped.
        super.stopRecognizer()
        stopContinuousRecognizer()
    }

    override fun onError(errorCode: Int) {
        mCallback?.onError(errorCode)
    }
}
