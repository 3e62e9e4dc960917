/*
 * Static helpers that read and write single string or boolean values in a private
 * SharedPreferences file. The overloads without a file name use the file "Intercom".
 */
package com.fenrorex.intercom.common;

import android.content.Context;
import android.content.SharedPreferences;

public class IntercomPrefs {
    public static void put(Context ctx,String key,String val){
       put(ctx,"Intercom",key,val);
    }

    public static void put(Context ctx,String sps,String key,String val){
        SharedPreferences prefs = ctx.getSharedPreferences(sps, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key,val);
        // commit writes synchronously and blocks until the value is saved, unlike apply; its
        // success result is ignored.
        editor.commit();
    }

    public static void put(Context ctx,String key,boolean val){
        put(ctx,"Intercom",key,val);
    }

    public static void put(Context ctx,String sps,String key,boolean val){
        SharedPreferences prefs = ctx.getSharedPreferences(sps, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key,val);
        editor.commit();
    }

    public static String get(Context ctx,String key,String defVal){
        return get(ctx,"Intercom",key,defVal);
    }

    public static String get(Context ctx,String sps,String key,String defVal){
        SharedPreferences prefs = ctx.getSharedPreferences(sps, Context.MODE_PRIVATE);
        // getString throws ClassCastException if the key holds a non-string value, such as one
        // written by the boolean put, even when a default is given.
        return prefs.getString(key,defVal);
    }

    public static boolean get(Context ctx,String key,boolean defVal){
        return get(ctx,"Intercom",key,defVal);
    }

    public static boolean get(Context ctx,String sps,String key,boolean defVal){
        SharedPreferences prefs = ctx.getSharedPreferences(sps, Context.MODE_PRIVATE);
        return prefs.getBoolean(key,defVal);
    }
}
