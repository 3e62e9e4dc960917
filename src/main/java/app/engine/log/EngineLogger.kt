/*
 * Sends engine log lines to the shared Logger as one comma-separated string: the fixed prefix,
 * then an event label, then the message. The one-argument info and error use the label "common".
 */
package app.engine.log

import com.fenrorex.logger.Logger

// 日志前缀统一使用了固定标记：`engine 13`
object EngineLogger {

    // 正常信息日志
    fun info(message: String) = infoEvent("common", message)
    fun infoEvent(event: String, message: String) = Logger.info("engine 13, $event, $message")

    fun verbose(event: String, message: String) = Logger.verbose("engine 13, $event, $message")

    // 异常信息日志
    fun error(message: String) = errorEvent("common", message)
    fun errorEvent(event: String, message: String) = Logger.error("engine 13, $event, $message")

    fun exception(e: Throwable, event: String, message: String) = Logger.exception(e, "engine 13, $event, $message")
}
