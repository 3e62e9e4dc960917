/*
 * Tracks a short-lived screen-on flag. SCREEN_ON sets the static screenOn to true, and a delayed
 * task clears it 500 ms later. SCREEN_OFF clears it at once, and USER_PRESENT is only logged.
 * Because the flag is static, every instance shares it.
 */
package com.fenrorex.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.fenrorex.logger.Logger;

public class ScreenBroadcastReceiver extends BroadcastReceiver {
    public static boolean screenOn = false;

    private Handler handler = new Handler();

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("android.intent.action.SCREEN_ON".equals(action)) {
            screenOn = true;
            scheduleScreenOnReset();
            Logger.info("========= screen_on");
        } else if ("android.intent.action.SCREEN_OFF".equals(action)) {
            screenOn = false;
            Logger.info("========= screen_off");
        } else if ("android.intent.action.USER_PRESENT".equals(action)) {
            Logger.info("========= screen_present");
        }
    }

    private void scheduleScreenOnReset() {
        if (handler == null) {
            handler = new Handler();
        }

        // Each screen-on posts its own reset: with events at 0 and 300 ms, the flag turns false at
        // 500 ms, not at 800 ms.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (screenOn) {
                    screenOn = false;
                }
            }
        }, 500L);
    }
}
