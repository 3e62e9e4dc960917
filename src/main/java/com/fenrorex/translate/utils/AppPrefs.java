/*
 * Stores and reads app settings in one private SharedPreferences file, including a photo CSV file
 * date, a photo CSV file number and the chosen translate engine index. Every getter and setter
 * goes through the cached getPrefs, and the specific settings wrap the generic string and int
 * helpers with fixed keys.
 */
package com.fenrorex.translate.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * main preferences utility class
 * 
 */
public class AppPrefs {
    private static SharedPreferences prefs;

    /**
     * Only the first call's context opens the file; later calls return the cached instance
     * whatever context they pass.
     */
    private static SharedPreferences getPrefs(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("fenrorex_globalsurf", Context.MODE_PRIVATE);
        }

        return prefs;
    }

    public static String getString3(Context context, String key){
        SharedPreferences sp = getPrefs(context);
        // Returns null when the key has never been written.
        return sp.getString(key, null);
    }

    public static void putString3(Context context, String key, String value){
        SharedPreferences sp = getPrefs(context);
        // apply updates the in-memory values at once and writes to disk in the background.
        sp.edit().putString(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue){
        SharedPreferences sp = getPrefs(context);
        return sp.getInt(key, defValue);
    }

    public static void putInt3(Context context, String key, int value){
        SharedPreferences sp = getPrefs(context);
        sp.edit().putInt(key, value).apply();
    }

    public static void setPhotoCsvFileDate(Context context, String path){
        putString3(context, "photo_csv_file_date",path);
    }

    public static String getPhotoCsvFileDate(Context context){
        return getString3(context,"photo_csv_file_date");
    }

    public static void setPhotoCsvFileNumber(Context context, int ID){
        putInt3(context, "photo_csv_file_number", ID);
    }

    public static int getPhotoCsvFileNumber(Context context){
        // Defaults to 1 when no number has been saved yet.
        return getInt(context, "photo_csv_file_number",1);
    }

    public static void setTranslateEngine(Context context, int index){
        putInt3(context, "type_translate_engine", index);
    }

    public static int getTranslateEngine(Context context){
        return getInt(context, "type_translate_engine",0);
    }
}
