/*
 * Holds the request base URL and fixed request parameters as static constants; IS_SHOW_HEAD and
 * PAGE_VERSION are not final, so other code can reassign them at runtime.
 */
package com.iflytek.sdk.constant;

/**
 * 请求URL,参数值配置
 */
public class BliUrlConstant {

    public final static String BASE_URL = "https://sdk-service.example/SDKService/";

    //版本
    public final static String SDK_VER = "1.0.2003";
    public final static String APP_ID = "YOUR_APP_ID";
    public final static String CHANNEL_ID = "46010026";
    public static String IS_SHOW_HEAD = "1";
    public static String PAGE_VERSION = "1.1";
    public final static boolean IS_REGULAR = true;

    public static final String WEBVIEW_UA = "ifly_recinbox_sdk";
}
