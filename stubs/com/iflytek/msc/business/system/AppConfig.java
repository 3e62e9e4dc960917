package com.iflytek.msc.business.system;

import android.content.Context;

/**
 * Stand-in for the iFlytek MSC business layer's app settings (the SDK is not served by any
 * registry): the application it runs in.
 */
public class AppConfig {

    private final Context context;

    public AppConfig(Context context) {
        this.context = context;
    }
}
