/*
 * Shows messages in one reused Toast with a custom toast_popup view. getInstance builds the single
 * Toast and its TextView with the first caller's context; later calls only change the text and
 * duration and show it again. showMessage uses the long duration, while showMessageWithDuration
 * takes a Toast duration constant.
 */
package com.fenrorex.magicpen.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrorex.magicpen.R;

public class ToastHelper {

    private Toast toast;

    private TextView textView;

    private static ToastHelper instance = null;

    public static ToastHelper getInstance(Context context) {
        if(instance == null) {
            instance = new ToastHelper(context);
        }
        return instance;
    }

    private ToastHelper(Context context) {
        toast = new Toast(context);
        View view = LayoutInflater.from(context).inflate(R.layout.toast_popup,null);
        textView = (TextView)view.findViewById(R.id.tv_toast_content);

        toast.setView(view);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        // The text view is 200 px wide and wraps its height; the padding of 18 below is also in
        // raw pixels, not scaled for density.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(200,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        textView.setPadding(18, 18, 18, 18);
        textView.setLayoutParams(layoutParams);
    }

    public void showMessage(String msg) {
        showMessageWithDuration(msg, Toast.LENGTH_LONG);
    }

    public void showMessageWithDuration(String msg, int duration) {

        // Because one Toast and view are shared, a new message replaces the text of a toast still
        // on screen.
        textView.setText(msg);
        toast.setDuration(duration);
        toast.show();

    }

}
