/*
 * Reads and writes single values in one private SharedPreferences file. It picks the typed getter
 * or putter from the runtime type of the default or value, and only Int, Long, Boolean, Float and
 * String are handled.
 */
package com.fenrorex.universal.prefs

import android.content.Context

object SharedPrefs {

    /**
     * As an operator, this allows SharedPrefs[context, key, default]. An unsupported default type
     * returns null without a read.
     */
    operator fun <T> get(context: Context, key: String, default: T): T? {
        val sp = context.getSharedPreferences("fenrorex_prefrences.xml", Context.MODE_PRIVATE)
        return when (default) {
            is Int -> sp.getInt(key, default) as T
            is Long -> sp.getLong(key, default) as T
            is Boolean -> sp.getBoolean(key, default) as T
            is Float -> sp.getFloat(key, default) as T
            is String -> sp.getString(key, default) as T
            else -> null
        }
    }

    fun <T> put(context: Context, key: String, value: T) {
        val sp = context.getSharedPreferences("fenrorex_prefrences.xml", Context.MODE_PRIVATE).edit()
        when (value) {
            is Int -> sp.putInt(key, value)
            is Long -> sp.putLong(key, value)
            is Boolean -> sp.putBoolean(key, value)
            is Float -> sp.putFloat(key, value)
            is String -> sp.putString(key, value)
        }
        // apply writes to disk in the background. For an unsupported type, the editor is applied
        // with nothing in it.
        sp.apply()
    }

}
