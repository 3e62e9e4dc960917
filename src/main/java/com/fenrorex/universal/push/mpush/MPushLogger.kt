package com.fenrorex.universal.push.mpush

import com.fenrorex.logger.Logger

/**
 * Writes the mpush client's log to the app's log while enabled.
 */
class MPushLogger : com.mpush.a.Logger {

    @Volatile
    private var enabled = true

    override fun enable(enabled: Boolean) {
        this.enabled = enabled
    }

    override fun d(format: String, vararg args: Any?) {
        if (enabled) Logger.debug("mpush : " + String.format(format, *args))
    }

    override fun i(format: String, vararg args: Any?) {
        if (enabled) Logger.info("mpush : " + String.format(format, *args))
    }

    override fun w(format: String, vararg args: Any?) {
        if (enabled) Logger.warn("mpush : " + String.format(format, *args))
    }

    override fun e(e: Throwable?, format: String, vararg args: Any?) {
        if (enabled) Logger.error(e, "mpush : " + String.format(format, *args))
    }
}
