package com.fenrorex.intercom.view.keyboard;

/**
 * Keys of the invitation code keypad.
 */
public interface ICMKeyListener {
    /** A digit key, "0" to "9". */
    void onKeyInput(String numberStr);

    void onKeyDelete();
}
