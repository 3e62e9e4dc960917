package com.fenrorex.magicpen.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Switches the language by its code: 1 simplified Chinese, 2 English, 3 traditional Chinese,
 * 4 Japanese, 5 Korean. Other codes change nothing.
 */
public class LanguageSetter {

    public static void setLanguage(Context context, int code) {
        Locale locale;
        switch (code) {
            case 1:
                locale = Locale.CHINA;
                break;
            case 2:
                locale = Locale.ENGLISH;
                break;
            case 3:
                locale = Locale.TAIWAN;
                break;
            case 4:
                locale = Locale.JAPAN;
                break;
            case 5:
                locale = Locale.KOREA;
                break;
            default:
                return;
        }
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
