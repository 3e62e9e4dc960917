/*
 * Data holder for a speech session's settings: context, session id, language, interim-result flag,
 * optional file path and optional SpeechClient.
 */
package com.fenrorex.google.speech

import android.content.Context
import com.fenrorex.universal.entity.language.Language
import com.google.cloud.speech.v1.SpeechClient

data class SynthesisProperty(
    val context:Context,
    val session: Int,
    val language: Language,
    val interimResult:Boolean,
    val filePath:String?,
    val speechApi: SpeechClient?) {

    /**
     * Lists the same fields as the generated toString, but under the name Property.
     */
    override fun toString(): String {
        return "Property(context=$context, session=$session, language=$language, interimResult=$interimResult, filePath=$filePath, speechApi=$speechApi)"
    }

}
