/*
 * Callback contract that receives recognition replies, an encoded-file path, or integer error
 * codes.
 */
package com.fenrorex.model.ai.recognizer

interface ICallback {

    fun onResult(reply: RecognizerReply?)

    fun onEncodeFile(path: String?)

    fun onError(errorCode: Int)
}
