package com.fenrorex.universal.speech

import com.fenrorex.universal.entity.language.Language

/**
 * One text to speak. rdn asks the engine to read digits as values; extend carries an engine's own
 * marks for the pieces it splits the text into.
 */
data class SynthesisData(val language: Language,
                         val text: String,
                         val rdn: Boolean = false,
                         val sessionId: Int = 0) {
    var extend: MutableMap<String, String>? = null
}
