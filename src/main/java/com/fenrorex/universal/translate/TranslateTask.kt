/*
 * Runnable that performs one synchronous translation through TranslateManager on a worker thread,
 * logs the elapsed uptime, and passes a non-null response to the manager's callback; failures are
 * reported inside translate.
 */
package com.fenrorex.universal.translate

import android.os.SystemClock
import com.fenrorex.logger.Logger
import com.fenrorex.universal.entity.translate.TransRequest

internal class TranslateTask(private val manager: TranslateManager, private val request: TransRequest) : Runnable {

    override fun run() {

        val startTime = SystemClock.uptimeMillis()

        val respone = manager.translate(request)

        Logger.i("translate time : ${SystemClock.uptimeMillis() - startTime}")
        if (respone != null) {
            manager.callback?.onResult(respone)
        }
    }
}
