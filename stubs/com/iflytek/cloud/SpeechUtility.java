package com.iflytek.cloud;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the iFlytek MSC SDK's entry (no registry serves the SDK): holds the app id the
 * recognizer and synthesizer send to the cloud. Without it they refuse to start.
 */
public class SpeechUtility {

    private static SpeechUtility utility;
    final Map<String, String> params;

    private SpeechUtility(Map<String, String> params) {
        this.params = params;
    }

    public static synchronized SpeechUtility createUtility(Context context, String param) {
        Map<String, String> map = new LinkedHashMap<>();
        if (param != null) {
            for (String pair : param.split(",")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
                }
            }
        }
        String appid = map.get("appid");
        utility = appid == null || appid.isEmpty() || "null".equals(appid) ? null : new SpeechUtility(map);
        return utility;
    }

    public static synchronized SpeechUtility getUtility() {
        return utility;
    }
}
