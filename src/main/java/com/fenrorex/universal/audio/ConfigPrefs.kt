/*
 * Reads one string setting from the app's private preferences file, returning the given default
 * when the key is missing.
 */
package com.fenrorex.universal.audio

import android.content.Context

object ConfigPrefs{

    /** 读取 SharedPreferences 配置 */
     fun  getPreference(context: Context, name:String, defaultValue:String): String {
        val preferences = context.getSharedPreferences(".fenrorex_config.xml", Context.MODE_PRIVATE)
        return preferences.getString(name, defaultValue) ?: ""
    }

}
