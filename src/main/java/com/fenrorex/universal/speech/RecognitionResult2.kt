package com.fenrorex.universal.speech

import com.fenrorex.universal.entity.language.Language

/**
 * One recognition result: isStream for mode 1, isLast when the engine closed the utterance.
 */
class RecognitionResult2(var language: Language,
                         var text: String,
                         var sessionId: Int,
                         var isStream: Boolean,
                         var isLast: Boolean) {

    override fun toString(): String {
        return "RecognitionResult2(language=${language.id}, text=$text, sessionId=$sessionId, " +
                "isStream=$isStream, isLast=$isLast)"
    }
}
