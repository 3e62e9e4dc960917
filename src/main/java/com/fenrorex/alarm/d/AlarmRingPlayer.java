/*
 * Plays a raw audio resource, optionally looping and with repeating vibration, through one shared
 * player kept on the application context. play calls stop first, so a new play releases the
 * previous MediaPlayer and cancels its vibration; stop releases the player and cancels vibration.
 */
package com.fenrorex.alarm.d;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Vibrator;

import com.fenrorex.alarm.R;

public class AlarmRingPlayer {
    private static AlarmRingPlayer instance;
    private final Context appContext;
    private MediaPlayer mediaPlayer;
    private Vibrator vibrator;

    private AlarmRingPlayer(Context appContext) {
        this.appContext = appContext;
    }

    public static AlarmRingPlayer getInstance(Context context) {
        if (instance == null) {
            // The application context is stored so the shared instance does not keep a receiver or
            // activity context alive.
            instance = new AlarmRingPlayer(context.getApplicationContext());
        }
        return instance;
    }

    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (vibrator != null) {
            vibrator.cancel();
        }
    }

    private void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public void play(final int resId, boolean loop, boolean vibration) {
        stop();
        //是否震动
        if (vibration) {
            startVibration();
        }

        mediaPlayer = MediaPlayer.create(appContext, resId);
        if (loop) {
            mediaPlayer.setLooping(true);
            mediaPlayer.start();
        } else {
            mediaPlayer.start();
        }

        if (resId == R.raw.record_stop) {
        }

        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // A looping player does not complete, so only a one-shot sound releases itself
                // here; looping sounds run until stop.
                if (!mediaPlayer.isLooping()) {
                    releaseMediaPlayer();
                }
                if (resId == R.raw.record_stop) {

                }
            }
        });

        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning false lets MediaPlayer go on to call the completion listener after an
                // error.
                return false;
            }
        });
    }

    public void startVibration() {
        vibrator = (Vibrator) appContext.getSystemService(Context.VIBRATOR_SERVICE);
        // Pattern of 1000 ms wait then 1000 ms on, repeated from index 0 until cancel() in stop.
        vibrator.vibrate(new long[]{1000, 1000}, 0);
    }
}
