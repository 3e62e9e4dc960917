package com.fenrorex.chat.timeout;

import android.app.Dialog;
import android.widget.TextView;

/**
 * Dialog subclass that offers a TextView accessor, used by CountDownDialogTimer.
 */
public class TextDialog extends Dialog {
    public TextView getContentView()
    {
        throw null;
    }
    protected TextDialog() {
        super(null);
    }

}
