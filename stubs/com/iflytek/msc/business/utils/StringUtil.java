package com.iflytek.msc.business.utils;

/**
 * Stand-in for the iFlytek MSC business layer's string helper (the SDK is not served by any
 * registry).
 */
public final class StringUtil {

    private StringUtil() {
    }

    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
