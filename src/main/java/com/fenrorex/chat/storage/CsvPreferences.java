/*
 * Keeps the date and sequence number that CsvExporter uses to name online, offline and favourite
 * CSV files, all in one private SharedPreferences file. Each kind has its own pair of keys, which
 * go through the generic string and int accessors.
 */
package com.fenrorex.chat.storage;

import android.content.Context;
import android.content.SharedPreferences;

class CsvPreferences {
	/**
	 * Filled on the first call from that call's context and reused afterwards, whatever context
	 * later callers pass.
	 */
	private static SharedPreferences prefs;
	
	private static SharedPreferences getPrefs(Context context) {
		if(prefs == null){
			prefs = context.getSharedPreferences("fenrorex_csv_prefs", Context.MODE_PRIVATE);
		}
		return prefs;
	}

	public static String getString(Context context, String key) {
		SharedPreferences sp = getPrefs(context);
		// A missing key yields null, which CsvExporter treats as no stored date.
		return sp.getString(key, null);
	}
	
	public static void putString(Context context, String key, String value) {
		SharedPreferences sp = getPrefs(context);
		// apply updates the in-memory values at once and writes to disk in the background, so an
		// immediate read sees the new value.
		sp.edit().putString(key, value).apply();
	}
	
	public static int getInt(Context context, String key, int defValue) {
		SharedPreferences sp = getPrefs(context);
		return sp.getInt(key, defValue);
	}
	
	public static void putInt(Context context, String key, int value) {
		SharedPreferences sp = getPrefs(context);
		sp.edit().putInt(key, value).apply();
	}
	
	public static void setOnlineFileDate(Context context, String value) {
		putString(context, "chat_online_file_date", value);
	}
	
	public static String getOnlineFileDate(Context context) {
		return getString(context, "chat_online_file_date");
	}
	
	public static void setOnlineFileNumber(Context context, int value) {
		putInt(context, "chat_online_file_number", value);
	}
	
	public static int getOnlineFileNumber(Context context) {
		// Defaults to 1 when nothing has been stored.
		return getInt(context, "chat_online_file_number", 1);
	}
	
	public static void setOfflineFileDate(Context context, String value) {
		putString(context, "chat_offline_file_date", value);
	}
	
	public static String getOfflineFileDate(Context context) {
		return getString(context, "chat_offline_file_date");
	}
	
	public static void setOfflineFileNumber(Context context, int value) {
		putInt(context, "chat_offline_file_number", value);
	}
	
	public static int getOfflineFileNumber(Context context) {
		return getInt(context, "chat_offline_file_number", 1);
	}
	
	public static void setCollectionFileDate(Context context, String value) {
		putString(context, "collection_file_date", value);
	}
	
	public static String getCollectionFileDate(Context context) {
		return getString(context, "collection_file_date");
	}
	
	public static void setCollectionFileNumber(Context context, int value) {
		putInt(context, "collection_file_number", value);
	}
	
	public static int getCollectionFileNumber(Context context) {
		return getInt(context, "collection_file_number", 1);
	}
}
