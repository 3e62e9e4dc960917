/*
 * Callback contract for connection changes and for recognition and synthesis replies with their
 * codes.
 */
package com.fenrorex.library.cloud

import com.fenrorex.universal.entity.language.Speech

interface ISpeechCallback {
    fun onConnected()
    fun onDisconnected()
    fun onRecognition(code: Int, result: Speech)
    fun onSynthesis(code: Int, result: Speech)
}
