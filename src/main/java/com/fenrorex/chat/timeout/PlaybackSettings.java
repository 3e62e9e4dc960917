/*
 * Process-wide singleton over a private SharedPreferences file whose name, like every key, comes
 * from string resources. It exposes the default-storage flag, a stored local UUID and an
 * offline-init flag.
 */
package com.fenrorex.chat.timeout;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenrorex.chat.R;

public class PlaybackSettings {
    private static PlaybackSettings instance;

    public static PlaybackSettings getInstance(Context context) {
        if (instance == null) {
            // The first caller's Context is kept for the life of the process; later calls ignore
            // their context.
            instance = new PlaybackSettings(context);
        }
        return instance;
    }

    private PlaybackSettings(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences(context.getString(R.string.preference_playback_setting_key), Context.MODE_PRIVATE);
    }

    private Context context;
    private SharedPreferences prefs;

    public boolean isDefaultStorage() {
        // Reads true when the key has never been written.
        return prefs.getBoolean(context.getString(R.string.preference_key_defaultstorage), true);
    }

    public String getLocalUuid() {
        // Reads an empty string when no UUID has been stored.
        return prefs.getString(context.getString(R.string.preference_key_playback_local_uuid), "");
    }

    public void setLocalUuid(String uuid) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(context.getString(R.string.preference_key_playback_local_uuid), uuid);
        // commit writes synchronously and returns whether it succeeded; that result is ignored
        // here.
        editor.commit();
    }

    public void setOfflineInit(boolean inited) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(context.getString(R.string.preference_key_offlineinit), inited);
        editor.commit();
    }

    public boolean isOfflineInit() {
        // Reads false until setOfflineInit(true) has been committed.
        return prefs.getBoolean(context.getString(R.string.preference_key_offlineinit), false);
    }

}
