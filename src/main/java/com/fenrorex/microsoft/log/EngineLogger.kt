/*
 * Tags every engine message as "engine 2, event, message" and hands it to the shared Logger at
 * warning, info, debug or error level; the one-argument overloads use the event "common".
 */
package com.fenrorex.microsoft.log

import com.fenrorex.logger.Logger

object EngineLogger {

    fun logWarning(message:String){
        logWarning("common",message)
    }

    fun logWarning(event:String,message:String){
        Logger.warning("engine 2, $event, $message")
    }

    fun logInfo(message:String){
        logInfo("common",message)
    }

    fun logInfo(event:String,message:String){
        Logger.info("engine 2, $event, $message")
    }

    fun logDebug(message:String){
        logDebug("common",message)
    }

    fun logDebug(event:String,message:String){
        Logger.debug("engine 2, $event, $message")
    }

    /**
     * Only the error level takes a Throwable, which is passed on with the same formatted text.
     */
    fun logException(exception: Throwable,event:String,message:String){
        Logger.error(exception,"engine 2, $event, $message")
    }
}
