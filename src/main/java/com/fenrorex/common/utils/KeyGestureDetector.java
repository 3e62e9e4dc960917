package com.fenrorex.common.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

/**
 * Tells a key's single click, double click and long press apart. A release is held back for the
 * double-tap time to see whether a second press follows; a key held for the long-press time is a
 * long press and its release is no click.
 */
public class KeyGestureDetector {

    private final String name;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private GestureListener listener;
    private boolean longPressed;
    private boolean clickPending;
    private int pendingKeyCode;

    private final Runnable singleClick = new Runnable() {
        @Override
        public void run() {
            clickPending = false;
            if (listener != null) {
                listener.onSingleClick(pendingKeyCode);
            }
        }
    };

    public KeyGestureDetector(Context context, String name) {
        this.name = name;
    }

    public void setGestureListener(GestureListener listener) {
        this.listener = listener;
    }

    public boolean handleKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getRepeatCount() == 0) {
                longPressed = false;
            } else if (!longPressed
                    && event.getEventTime() - event.getDownTime() >= ViewConfiguration.getLongPressTimeout()) {
                longPressed = true;
                handler.removeCallbacks(singleClick);
                clickPending = false;
                if (listener != null) {
                    listener.onLongPress(keyCode);
                }
            }
        } else if (event.getAction() == KeyEvent.ACTION_UP) {
            if (longPressed) {
                longPressed = false;
            } else if (clickPending && pendingKeyCode == keyCode) {
                handler.removeCallbacks(singleClick);
                clickPending = false;
                if (listener != null) {
                    listener.onDoubleClick(keyCode);
                }
            } else {
                if (clickPending) {
                    handler.removeCallbacks(singleClick);
                    singleClick.run();
                }
                clickPending = true;
                pendingKeyCode = keyCode;
                handler.postDelayed(singleClick, ViewConfiguration.getDoubleTapTimeout());
            }
        }
        return true;
    }

    public interface GestureListener {
        void onLongPress(int keycode);

        void onSingleClick(int keycode);

        void onDoubleClick(int keycode);
    }
}
