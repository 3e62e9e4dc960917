package com.fenrorex.translate.init;

import android.content.Context;

import com.fenrorex.translate.utils.ToastUtils;

/**
 * Translate 模块初始化
 *
 */

public class TranslateInitializer {

    /**
     * Translate 模块初始化方法。请求调用方在使用前调用此方法
     * @param context
     */
    public static void initialize(Context context){
        //初始化 Toast 工具类
        ToastUtils.setAppContext(context);
    }
}
