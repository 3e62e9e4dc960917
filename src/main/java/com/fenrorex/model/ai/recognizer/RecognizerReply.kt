/*
 * Holds one recognition reply: the session and language ids, whether it came from stream mode, the
 * text, the saved audio path, and two nullable flags for validity and finality. equals compares
 * all seven fields, so two replies are equal only when every field matches.
 */
package com.fenrorex.model.ai.recognizer

class RecognizerReply(val session: Int,
                      val langId: Int,
                      val stream: Boolean,
                      val text: String?,
                      val audioPath: String?,
                      /**
                       * The valid result can be used, but it's not represent this is the finish result.
                       */
                      private val isValid: Boolean?,
                      /**
                       * @see isValid
                       */
                      val isLast: Boolean?) {

    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true

        if (other !is RecognizerReply)
            return false

        return (session == other.session
                && langId == other.langId
                && stream == other.stream
                && text == other.text
                && audioPath == other.audioPath
                && isValid == other.isValid
                && isLast == other.isLast)
    }

    /**
     * Folds the same fields that equals compares using the multiplier 31; null fields add 0 and
     * stream adds 1 or 0, so equal replies get the same hash.
     */
    override fun hashCode(): Int {
        var result = session
        result = 31 * result + langId
        result = 31 * result + (if (stream) 1 else 0)
        result = 31 * result + (text?.hashCode() ?: 0)
        result = 31 * result + (audioPath?.hashCode() ?: 0)
        result = 31 * result + (isValid?.hashCode() ?: 0)
        result = 31 * result + (isLast?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "RecognizerReply(session=$session, langId=$langId, stream=$stream, text=$text, audioPath=$audioPath, isValid=$isValid, isLast=$isLast)"
    }
}
