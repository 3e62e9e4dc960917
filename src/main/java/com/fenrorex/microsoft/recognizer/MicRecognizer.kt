/*
 * Runs continuous recognition on microphone audio from getMicAudio, and ends it by stopping the
 * base recognizer before the continuous session.
 */
package com.fenrorex.microsoft.recognizer

import android.content.Context
import com.fenrorex.universal.entity.language.Language

class MicRecognizer(timeout: Int, context: Context, language: Language):BaseRecognition(timeout, context, language) {



    override fun onRecognizerStart(): Boolean {
        startContinuousRecognizer(getMicAudio())
        return true
    }

    override fun stopRecognizer() {
        super.stopRecognizer()
        stopContinuousRecognizer()
    }

    override fun onError(errorCode: Int) {
        mCallback?.onError(errorCode)
    }
}
