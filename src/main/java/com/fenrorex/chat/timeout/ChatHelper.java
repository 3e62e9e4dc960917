package com.fenrorex.chat.timeout;

import android.content.Context;
import android.text.TextUtils;

import java.util.UUID;

/**
 * The device's local uuid: made once and kept in the playback settings.
 */
public class ChatHelper {
    public static String getUuid(Context context) {
        PlaybackSettings settings = PlaybackSettings.getInstance(context);
        String uuid = settings.getLocalUuid();
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            settings.setLocalUuid(uuid);
        }
        return uuid;
    }
}
