/*
 * Forwards to Logger at the matching level, joining "engine 15", the event and the message with
 * commas; for example logInfo("x", "y") logs "engine 15, x, y".
 */
package com.fenrorex.mirai.logging

import com.fenrorex.logger.Logger

internal object EngineLogger {
    /**
     * Uses the event name "common", at info level.
     */
    fun logCommon(message: String) {
        logInfo("common", message)
    }
    fun logCommonWarning(message: String) {
        logDebug("common", message)
    }
    fun logVerbose(event: String, message: String) {
        Logger.verbose("engine 15, $event, $message")
    }
    fun logInfo(event: String, message: String) {
        Logger.info("engine 15, $event, $message")
    }
    fun logDebug(event: String, message: String) {
        Logger.debug("engine 15, $event, $message")
    }
    fun logWarning(event: String, message: String) {
        Logger.warning("engine 15, $event, $message")
    }
    fun logException(exception: Throwable, event: String, message: String) {
        Logger.error(exception,"engine 15, $event, $message")
    }
}
