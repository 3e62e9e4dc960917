package com.fenrorex.intercom.view.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Numeric keypad for the 4-digit invitation code: rows 1 2 3 / 4 5 6 / 7 8 9 / _ 0 Del. Each key
 * goes to the listener set with {@link #setOnICMKeyListener}.
 */
public class ICMKeyboard extends LinearLayout {
    private static final String DELETE = "Del";
    private static final String[][] KEYS = {
            {"1", "2", "3"}, {"4", "5", "6"}, {"7", "8", "9"}, {"", "0", DELETE}};

    private ICMKeyListener listener;

    public ICMKeyboard(Context context) {
        this(context, null);
    }

    public ICMKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        for (String[] row : KEYS) {
            LinearLayout line = new LinearLayout(context);
            line.setOrientation(HORIZONTAL);
            for (final String key : row) {
                Button button = new Button(context);
                button.setText(key);
                button.setEnabled(!key.isEmpty());
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        press(key);
                    }
                });
                line.addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            }
            addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void setOnICMKeyListener(ICMKeyListener listener) {
        this.listener = listener;
    }

    private void press(String key) {
        if (listener == null) {
            return;
        }
        if (DELETE.equals(key)) {
            listener.onKeyDelete();
        } else {
            listener.onKeyInput(key);
        }
    }
}
