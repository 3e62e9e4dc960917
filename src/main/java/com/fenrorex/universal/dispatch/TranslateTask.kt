/*
 * Runs one translation on the executor thread and logs how long it took in uptime milliseconds.
 * Only a non-null response is passed to the owner's callback, which is read when the translation
 * finishes. Failures have already been reported inside buildResponse.
 */
package com.fenrorex.universal.dispatch

import android.os.SystemClock
import com.fenrorex.logger.Logger
import com.fenrorex.universal.entity.translate.TransRequest

internal class TranslateTask : Runnable {

    private val owner: TranslateManager
    private val request: TransRequest

    constructor(owner: TranslateManager, request: TransRequest) {
        this.owner = owner
        this.request = request
    }

    override fun run() {
        val currTime = SystemClock.uptimeMillis()
        val respone = TranslateManager.translateNow(owner, request)
        val translateTime = SystemClock.uptimeMillis() - currTime
        Logger.debug("translate time : $translateTime")
        respone?.let {
            val callback = TranslateManager.getCallback(owner)
            callback?.onResult(it)
        }
    }
}
