/*
 * Builds the ringing dialog from its layout and centres it in a toast-type window that needs no
 * activity. It wires one caller-supplied listener to both the snooze and confirm buttons, and the
 * listener tells them apart by view id.
 */
package com.fenrorex.alarm.c;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.fenrorex.alarm.R;

public class AlarmRingDialog extends Dialog {
    private Button confirmButton;
    private Button delayButton;
    private View.OnClickListener clickListener;

    public AlarmRingDialog(@NonNull Context context) {
        super(context);
        setContentView(R.layout.dialog_ringing_layout);
        //get and change it's window params

        Window ringingWindow = getWindow();
        WindowManager.LayoutParams ringingParams = ringingWindow.getAttributes();
        ringingParams.gravity = Gravity.CENTER;
        ringingWindow.setAttributes(ringingParams);
        ringingWindow.setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // A toast window type lets the dialog appear from a non-activity context such as the alarm
        // receiver's.
        ringingWindow.setType(WindowManager.LayoutParams.TYPE_TOAST);

        // Touching outside the dialog does not close it; the buttons are the way to end it.
        setCanceledOnTouchOutside(false);
        bindViews();
    }

    private void bindViews() {
        delayButton = findViewById(R.id.btn_alarm_dialog_delay);
        confirmButton = findViewById(R.id.btn_alarm_dialog_confirm);

        TextView tvContent = findViewById(R.id.tv_alarm_remind_content);
    }

    /**
     * Relies on bindViews having found both buttons in the constructor; the same listener instance
     * serves both.
     */
    public void setOnButtonClick(View.OnClickListener listener) {
        this.clickListener = listener;
        delayButton.setOnClickListener(clickListener);
        confirmButton.setOnClickListener(clickListener);
    }
}
