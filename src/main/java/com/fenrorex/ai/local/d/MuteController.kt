/*
 * Silences the music, notification and system streams and later restores them, keeping its state
 * in this process-wide object. One atomic flag pairs the calls: mute acts only when not already
 * muted, and unmute only when muted, so repeated calls of either do nothing. mute records each
 * stream's current volume in the saved fields and copies any nonzero reading into the backup
 * fields. unmute falls back to the backup when a saved value is zero, so a stream that was already
 * silent at mute time returns to its last audible level.
 */
package com.fenrorex.ai.local.d

import android.content.Context
import android.media.AudioManager
import com.fenrorex.logger.Logger
import java.util.concurrent.atomic.AtomicBoolean

object MuteController {
    /**
     * compareAndSet on this flag lets only the first mute of a cycle read the volumes; a second
     * mute would otherwise record the zeros it had just set.
     */
    private val muted = AtomicBoolean(false)

    private var savedSystemVolume: Int = 0
    private var savedMusicVolume: Int = 0
    private var savedNotificationVolume: Int = 0

    /**
     * Backups change only on nonzero readings, so each keeps the last audible level seen by any
     * earlier mute.
     */
    private var backupMusicVolume: Int = 0
    private var backupNotificationVolume: Int = 0
    private var backupSystemVolume: Int = 0

    /**
     * Mute
     */
    fun mute(context: Context) {

        if (muted.compareAndSet(false, true)) {

            Logger.log("entry mute")

            val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

            // Backup volume
            savedMusicVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
            savedNotificationVolume = audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION)
            savedSystemVolume = audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM)

            // Example: music at 7 on one mute, then at 0 on the next; saved becomes 0 but backup
            // stays 7, and unmute sets 7.
            if (savedMusicVolume > 0)
                backupMusicVolume = savedMusicVolume
            if (savedNotificationVolume > 0)
                backupNotificationVolume = savedNotificationVolume
            if (savedSystemVolume > 0)
                backupSystemVolume = savedSystemVolume

            // Mute
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0)
            audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 0, 0)
            audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, 0, 0)

        }
    }

    /**
     * Unmute
     */
    fun unmute(context: Context) {

        if (muted.compareAndSet(true, false)) {

            Logger.log("exit mute")

            if (savedMusicVolume <= 0) savedMusicVolume = backupMusicVolume
            if (savedNotificationVolume <= 0) savedNotificationVolume = backupNotificationVolume
            if (savedSystemVolume <= 0) savedSystemVolume = backupSystemVolume

            val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedMusicVolume, 0)
            audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, savedNotificationVolume, 0)
            audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, savedSystemVolume, 0)

            // Calibrate volume
            savedMusicVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
        }
    }

}
