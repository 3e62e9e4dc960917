/*
 * Detects a second tap on the same view within a time window. The last accepted tap time and view
 * id live in static fields shared by every caller.
 */
package com.fenrorex.chat.timeout;

import android.os.SystemClock;

public class ClickThrottle {
    private static long lastClickTime = 0;
    private static int lastButtonId = 0;

    public static boolean isRepeatClick(int viewId) {
        return isRepeatClickWithin(viewId, 500);
    }

    public static boolean isRepeatClickWithin(int viewId, long withinMillisec) {
        long time = SystemClock.uptimeMillis();
        long timeDiff = time - lastClickTime;
        // With a 500 ms window, taps on the same id at 1000 and 1300 ms give a diff of 300, so it
        // is a repeat. The stored time stays 1000, so the window is not extended.
        if (lastButtonId == viewId && lastClickTime > 0 && timeDiff < withinMillisec) {
            return true;
        } else {
            lastClickTime = time;
            lastButtonId = viewId;
            return false;
        }
    }
}
