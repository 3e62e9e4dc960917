/*
 * Shows short toasts by reusing one Toast, so a new message replaces the text on screen, and holds
 * an app-wide Context set by setAppContext.
 */
package com.fenrorex.translate.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * a class to show toast messages.
 */
public class ToastUtils {

    private static Context appContext;
    private static Toast toast;

    public static void showToast(Context context, String text) {
        showToastWithDuration(context, text, Toast.LENGTH_SHORT);
    }

    private static void showToastWithDuration(Context context, String text, int duration) {
        // The first call's context and duration are kept for every later toast; later calls only
        // change the text.
        if (toast == null) {
            toast = Toast.makeText(context, "", duration);
        }

        toast.setText(text);
        toast.show();
    }

    public static void setAppContext(Context context){
        appContext = context;
    }

    public static Context getAppContext(){
        return appContext;
    }
}
