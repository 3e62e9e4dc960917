package com.iflytek.cloud;

/** Stand-in for the iFlytek MSC SDK's log switch. */
public class Setting {

    static volatile boolean showLog = true;

    public static void setShowLog(boolean show) {
        showLog = show;
    }
}
