/*
 * Immutable outcome of one recognition request, with value equality on both state and content.
 */
package com.fenrorex.library.cloud.http.recognize

class RecognizeResult(val state: Int, val content: String?) {

    override fun equals(other: Any?): Boolean {
        return this === other || other is RecognizeResult
                && this.state == other.state
                && this.content == other.content
    }

    override fun hashCode(): Int {
        // For example, state 2 with null content hashes to 62.
        var result = state * 31
        result += if (null == content) 0 else content.hashCode()
        return result
    }

    override fun toString(): String {
        return "Reply(state=" + state + ", contect=" + content + ")"
    }
}
