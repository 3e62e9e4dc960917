package com.fenrorex.common.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Environment;

import com.fenrorex.common.view.DialogBuilder;
import com.fenrorex.universal.audio.FileUtils;

import java.util.Locale;

/**
 * <pre>
 *   Desc   : 语言管理
 * </pre>
 */
public class LocaleUtils {

    /**
     * 根据 Locale 生成语言下标
     */
    public static int getLanguageIndex(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        // Each branch but English needs the language, ISO3 country and variant to all match.
        // Results: China 0, Taiwan 1, Japan 2, English 3, Korea 4. A null or unmatched locale falls
        // back to 0. English matches on language alone, so en_US and en_GB also give 3.
        if(locale!=null && Locale.CHINA.getLanguage().equals(locale.getLanguage())
                && Locale.CHINA.getISO3Country().equals(locale.getISO3Country())
                && Locale.CHINA.getVariant().equals(locale.getVariant()))
        {
            return 0;
        }
        else if(locale!=null && Locale.TAIWAN.getLanguage().equals(locale.getLanguage())
                && Locale.TAIWAN.getISO3Country().equals(locale.getISO3Country())
                && Locale.TAIWAN.getVariant().equals(locale.getVariant()))
        {
            return 1;
        }
        else if(locale!=null && Locale.JAPAN.getLanguage().equals(locale.getLanguage())
                && Locale.JAPAN.getISO3Country().equals(locale.getISO3Country())
                && Locale.JAPAN.getVariant().equals(locale.getVariant()))
        {
            return 2;
        }
        else if(locale!=null && Locale.ENGLISH.getLanguage().equals(locale.getLanguage()))
        {
            return 3;
        }
        else if(locale!=null && Locale.KOREA.getLanguage().equals(locale.getLanguage())
                && Locale.KOREA.getISO3Country().equals(locale.getISO3Country())
                && Locale.KOREA.getVariant().equals(locale.getVariant()))
        {
            return 4;
        }else {
            return 0;
        }
    }

    /**
     * 显示余量不足弹框
     * @param callback 点击确定回调
     */
    public static void showLowStorageDialog(Context context , DialogBuilder.ConfirmCallback callback) {
        String phonePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        long size = FileUtils.getAvailableSpace(phonePath);
        // 300 * 1024 * 1024L = 314,572,800 bytes. The dialog appears when external storage has
        // that much space free or less.
        if(size <= 300 * 1024 * 1024L) {
            DialogBuilder builder = new DialogBuilder(context);
            builder.showLowStorageDialog(callback).show();
        }
    }

    /**
     * Reads the locale from the context's current resource configuration.
     */
    public static Locale getLocale(Context context) {
        Configuration config = context.getResources().getConfiguration();
        return config.locale;
    }
}
