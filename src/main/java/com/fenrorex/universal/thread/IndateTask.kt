/*
 * Base for work that is dropped, with a log line, when it starts running more than 6 seconds after
 * the bean's timestamp.
 */
package com.fenrorex.universal.thread

import android.os.SystemClock
import com.fenrorex.logger.Logger
import com.fenrorex.universal.entity.IndateBean

abstract class IndateTask(private val params: IndateBean) : Runnable {
    override fun run() {
        // timestamp must come from SystemClock.uptimeMillis for this gap to be meaningful.
        val delta = SystemClock.uptimeMillis() - params.timestamp
        if (delta > 6 * 1000) {
            Logger.d("Beyond the effective execution time range, session : ${params.tags} ")
            return
        }
        onExecuted(params)
    }

    abstract fun onExecuted(params: IndateBean)
}
