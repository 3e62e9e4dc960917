package com.iflytek.msc.business.Config;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the iFlytek MSC business layer's result helper (the SDK is not served by any
 * registry): the server's result bytes as the JSON text they carry.
 */
public final class SpeechResultUtil {

    private SpeechResultUtil() {
    }

    public static String getMscResults(byte[] results) {
        return results == null ? "" : new String(results, StandardCharsets.UTF_8);
    }
}
