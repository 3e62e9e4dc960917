package com.fenrorex.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenrorex.common.R;

/**
 * Process-wide holder of one stored font-size integer in a private shared-preferences file. Both
 * the file name and the key come from string resources.
 */
public class FontSizeSettings {

    private static FontSizeSettings instance;
    private Context context;
    private SharedPreferences preferences;


    /**
     * The context from the first call is kept in the instance, and contexts passed on later calls
     * are ignored.
     */
    public static FontSizeSettings getInstance(Context context) {
        if (instance == null) {
            instance = new FontSizeSettings(context);
        }
        return instance;
    }

    private FontSizeSettings(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences(context.getString(R.string.preference_playback_setting_key),
                Context.MODE_PRIVATE);
    }

    public int getFontSize() {
        // Returns 0 when nothing is stored. The swipe activity base classes treat 1 as the larger
        // scale.
        int fontSize = preferences.getInt(context.getString(R.string.preference_key_conv_font_size), 0);
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(context.getString(R.string.preference_key_conv_font_size), fontSize);
        // commit writes synchronously, so the value is stored by the time this returns.
        editor.commit();
    }
}
