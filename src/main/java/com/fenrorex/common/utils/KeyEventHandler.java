/*
 * Turns raw key events into callbacks. Each hold of the A or B key, whose codes are read from the
 * device config, raises onKeyLongPress at most once. The intercom key is passed to a
 * KeyGestureDetector, whose long, single and double press results reach the onHome hooks. A
 * subclass must implement onKeyLongPress and may override the other hooks, and the caller feeds
 * events through onKeyEvent.
 */
package com.fenrorex.common.utils;

import android.content.Context;
import android.view.KeyEvent;

import com.fenrorex.common.Device;
import com.fenrorex.logger.Logger;

public abstract class KeyEventHandler {
    Context context;
    private KeyGestureDetector gestureDetector;
    private int keyACode;
    private int keyBCode;
    private int intercomKeyCode;
    private int longPressThreshold;
    /**
     * Set once a hold of A or B has fired onKeyLongPress, and cleared on that key's ACTION_UP, so
     * each hold fires at most once.
     */
    private boolean longPressTriggered = false;

    public KeyEventHandler(Context context) {
        this.context = context;

        // key code config
        Device device = Device.build();
        this.keyACode = device.getKEY_A_CODE();
        this.keyBCode = device.getKEY_B_CODE();
        this.intercomKeyCode = device.getKEY_INTERCOM();

        // key repeat count that counts as a long press
        this.longPressThreshold = 20;

        // init
        gestureDetector = new KeyGestureDetector(this.context, "");
        gestureDetector.setGestureListener(new KeyGestureDetector.GestureListener() {
            @Override
            public void onLongPress(int keycode) {
                if (keycode == intercomKeyCode) onHomeLongPress();
            }

            @Override
            public void onSingleClick(int keycode) {
                if (keycode == intercomKeyCode) onHomeSingleClick();
            }

            @Override
            public void onDoubleClick(int keycode) {
                if (keycode == intercomKeyCode) onHomeDoublePress();
            }
        });
    }

    public boolean isHandledKey(KeyEvent keyEvent) {
        int keyCode = keyEvent.getKeyCode();
        return keyCode == keyACode || keyCode == keyBCode || keyCode == intercomKeyCode;
    }

    public boolean onKeyEvent(KeyEvent keyEvent) {

        if (keyEvent != null) {
            int keyCode = keyEvent.getKeyCode();
            int action = keyEvent.getAction();

            if (keyCode == keyACode || keyCode == keyBCode) {
                // With the threshold of 20, repeats 0 to 19 do nothing and repeat 20 fires the
                // callback. Later repeats are skipped because the flag is already set.
                if (action == KeyEvent.ACTION_DOWN && keyEvent.getRepeatCount() >= longPressThreshold && !longPressTriggered) {
                    longPressTriggered = true;
                    onKeyLongPress();
                }
            }

            if (action == KeyEvent.ACTION_UP && (keyCode == keyACode || keyCode == keyBCode)) {
                longPressTriggered = false;
            }

            if (keyCode == intercomKeyCode) {
                gestureDetector.handleKeyEvent(keyEvent);
            }
        }

        // Stays true from the triggering event until the release, so the caller can treat those
        // events as consumed. The release itself returns false because the flag was cleared above.
        return longPressTriggered;
    }

    public abstract void onKeyLongPress();

    public void onHomeLongPress() {
        Logger.info(" onHomeLongPress");
    }

    public void onHomeSingleClick() {
        Logger.info(" onHomeSingleClick");
    }

    public void onHomeDoublePress() {
        jumpToPhototranslation();
        Logger.info(" onHomeDoublePress");
    }


    public void jumpToPhototranslation() {
        Logger.info(" jump2Phototranslation");
    }

}
