package com.fenrorex.universal.audio

import android.content.Context
import android.content.Intent
import android.media.MediaScannerConnection

/**
 * Asks the media index to scan the file an ACTION_MEDIA_SCANNER_SCAN_FILE intent names.
 */
object MediaScanHelper {

    fun scanFile(context: Context, intent: Intent) {
        val path = intent.data?.path ?: return
        MediaScannerConnection.scanFile(context.applicationContext, arrayOf(path), null, null)
    }
}
