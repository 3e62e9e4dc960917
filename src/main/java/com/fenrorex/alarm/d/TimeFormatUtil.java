/*
 * Reports whether the system 12/24-hour setting reads "24"; an unset (null) or any other value
 * counts as 12-hour.
 */
package com.fenrorex.alarm.d;

import android.content.Context;
import android.provider.Settings;

public class TimeFormatUtil {

    public static boolean is24HourFormat(Context context) {
        String strTimeFormat = android.provider.Settings.System.getString(context.getContentResolver(), Settings.System.TIME_12_24);

        if (strTimeFormat != null && strTimeFormat.equals("24")) {
            return true;
        } else {
            return false;
        }
    }
}
