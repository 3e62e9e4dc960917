/*
 * Stores two PushConfig records, mpush and bpush, in one private SharedPreferences file named
 * "push_config", told apart by key prefix. It also builds the bpush query string. Each save writes
 * four keys and the matching load reads those four back into a new PushConfig.
 */
package com.fenrorex.universal.push

import android.content.Context
import com.fenrorex.universal.app.ConfigHolder
import com.fenrorex.universal.location.CountryCodeResolver

object PushPreferences{
    /**
     * Example result: ?deviceId=<label>&version=1.0.0&currentCode=<iso>. A null label is appended
     * as the text "null".
     */
    fun getBPushQuery(context: Context): String {
        val sb = StringBuilder()
        sb.append("?")
                .append("deviceId=")
                .append(ConfigHolder.AppInfoHolder.getConfig()?.label)
                .append("&version=")
                .append("1.0.0")
                .append("&currentCode=")
                .append(CountryCodeResolver.resolveCountryIso(context))

        return sb.toString()
    }

    fun saveMPushConfig(context: Context, pushConfig: PushConfig) {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a load right after sees the new values. A null field passed to putString removes that
        // key.
        val sp = context.getSharedPreferences("push_config", Context.MODE_PRIVATE)
        val edit = sp.edit()
        edit.putString("mpush_url", pushConfig.url)
        edit.putString("mpush_account", pushConfig.account)
        edit.putString("mpush_devid", pushConfig.devid)
        edit.putString("mpush_tags", pushConfig.tags)
        edit.apply()
    }

    fun saveBPushConfig(context: Context, pushConfig: PushConfig) {
        val sp = context.getSharedPreferences("push_config", Context.MODE_PRIVATE)
        val edit = sp.edit()
        edit.putString("bpush_url", pushConfig.url)
        edit.putString("bpush_account", pushConfig.account)
        edit.putString("bpush_devid", pushConfig.devid)
        edit.putString("bpush_tags", pushConfig.tags)
        edit.apply()
    }

    fun loadMPushConfig(context: Context): PushConfig {
        val sp = context.getSharedPreferences("push_config", Context.MODE_PRIVATE)
        // Missing keys read as "", so a config never saved, or saved with null fields, comes back
        // with empty strings rather than nulls.
        return PushConfig(
                sp.getString("mpush_url", ""),
                sp.getString("mpush_account", ""),
                sp.getString("mpush_devid", ""),
                sp.getString("mpush_tags", "")
        )
    }

    fun loadBPushConfig(context: Context): PushConfig {
        val sp = context.getSharedPreferences("push_config", Context.MODE_PRIVATE)
        // Same default rule as loadMPushConfig, using the bpush_ keys written by saveBPushConfig.
        return PushConfig(
                sp.getString("bpush_url", ""),
                sp.getString("bpush_account", ""),
                sp.getString("bpush_devid", ""),
                sp.getString("bpush_tags", "")
        )
    }
}
