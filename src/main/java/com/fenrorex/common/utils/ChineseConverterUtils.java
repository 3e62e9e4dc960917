package com.fenrorex.common.utils;

import android.content.Context;

import com.zqc.opencc.android.lib.ChineseConverter;
import com.zqc.opencc.android.lib.ConversionType;

/**
 * 简 / 繁转换
 * Convert Simple Chinese to Traditional Chinese
 *
 */
public class ChineseConverterUtils {

    /**
     * 简体 --> 繁体
     */
    public static String toTraditionalChinese(String str,Context context) {
        // Converts with OpenCC's S2T conversion type. The context is passed through to the
        // converter.
        return ChineseConverter.convert(str, ConversionType.S2T, context);
    }

}
