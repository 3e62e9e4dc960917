/*
 * Holds setting key names, their on/off values, and an app key value that other code can reassign.
 */
package com.iflytek.sdk.setting;

public class Config {

	public static final String LOG_ENABLE = "logEnable";

	public static final String APP_KEY = "appKey";
	public static final String ON = "on";
	public static final String OFF = "off";

	public static String APP_KEY_VALUE="";
}
