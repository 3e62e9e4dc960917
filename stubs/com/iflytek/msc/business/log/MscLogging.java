package com.iflytek.msc.business.log;

import android.util.Log;

/**
 * Stand-in for the iFlytek MSC business layer's log (the SDK is not served by any registry):
 * Android's log, written only while debugging is on.
 */
public final class MscLogging {

    private static volatile boolean debug;

    private MscLogging() {
    }

    public static void setDebugType(boolean enable) {
        debug = enable;
    }

    public static void d(String tag, String msg) {
        if (debug) {
            Log.d(tag, msg);
        }
    }

    public static void d(String tag, String msg, Throwable e) {
        if (debug) {
            Log.d(tag, msg, e);
        }
    }

    public static void i(String tag, String msg) {
        if (debug) {
            Log.i(tag, msg);
        }
    }
}
