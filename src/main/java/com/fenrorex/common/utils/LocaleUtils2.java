package com.fenrorex.common.utils;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * <pre>
 *   Desc   : 语言管理
 * </pre>
 */
public class LocaleUtils2 {
    /**
     * Reads the locale from the context's current resource configuration.
     */
    public static Locale getLocale(Context context) {
        Configuration config = context.getResources().getConfiguration();
        return config.locale;
    }
}
