package com.fenrorex.universal.audio

import android.content.Context
import android.content.Intent

/**
 * Sends the app's broadcasts.
 */
object BroadcastUtils {

    fun sendBroadcast(context: Context, intent: Intent) {
        context.applicationContext.sendBroadcast(intent)
    }
}
