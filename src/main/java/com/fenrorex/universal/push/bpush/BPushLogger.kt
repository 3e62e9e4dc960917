package com.fenrorex.universal.push.bpush

import com.fenrorex.logger.Logger

/**
 * Writes the bpush client's log to the app's log while enabled.
 */
class BPushLogger : a.b.a.Logger {

    @Volatile
    private var enabled = true

    override fun enable(enabled: Boolean) {
        this.enabled = enabled
    }

    override fun d(format: String, vararg args: Any?) {
        if (enabled) Logger.debug("bpush : " + String.format(format, *args))
    }

    override fun i(format: String, vararg args: Any?) {
        if (enabled) Logger.info("bpush : " + String.format(format, *args))
    }

    override fun w(format: String, vararg args: Any?) {
        if (enabled) Logger.warn("bpush : " + String.format(format, *args))
    }

    override fun e(e: Throwable?, format: String, vararg args: Any?) {
        if (enabled) Logger.error(e, "bpush : " + String.format(format, *args))
    }
}
