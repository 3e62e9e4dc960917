package com.fenrorex.model.ai.translate

/**
 * Description: text translate callback
 *
 */
interface ICallback {

    fun onResult(reply: TranslateReply?)

    /**
     * Receives the code first, then the request's session id.
     */
    fun onError(code: Int, session: Int)
}
