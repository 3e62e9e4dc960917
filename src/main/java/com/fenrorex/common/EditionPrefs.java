/*
 * Reads and writes edition settings in the private "Edition" preferences file, opened by name on
 * each call.
 */
package com.fenrorex.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public class EditionPrefs {
    private static Handler handler = new Handler(Looper.getMainLooper());

    public static boolean isFirstSwitch(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("Edition", Context.MODE_PRIVATE);
        return prefs.getBoolean("first_switch", false);
    }

    public static void setFirstSwitch(Context context, boolean value) {
        SharedPreferences prefs = context.getSharedPreferences("Edition", Context.MODE_PRIVATE);
        // apply() updates the in-memory preferences at once, so an immediate isFirstSwitch sees
        // the new value.
        prefs.edit().putBoolean("first_switch", value).apply();
    }

    public static String getEdition(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("Edition", Context.MODE_PRIVATE);
        // Stored as a string, with "0" returned when nothing was saved.
        return prefs.getString("edition", "0");
    }
}
