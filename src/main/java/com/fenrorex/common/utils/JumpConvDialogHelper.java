/*
 * Reacts to key events on top of KeyEventHandler. A single home click either clears the static
 * screen-on flag or finishes the activity. A long key press shows a confirm dialog whose confirm
 * button calls DialogueArouterService.jumpDialogue. The dialog field keeps the last dialog, so a
 * long press while it is still showing does nothing.
 */
package com.fenrorex.common.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.fenrorex.bridge.chatandintercom.DialogueArouterService;
import com.fenrorex.common.R;
import com.fenrorex.common.ScreenBroadcastReceiver;
import com.fenrorex.common.view.CenterDialog;
import com.fenrorex.common.view.DialogBuilder;

/**
 * Home 键
 */
public class JumpConvDialogHelper extends KeyEventHandler {
    private CenterDialog dialog;

    public JumpConvDialogHelper(Context context) {
        super(context);
    }

    @Override
    public void onHomeSingleClick() {
        super.onHomeSingleClick();
        // A home click made while the flag is set only resets it, and the next home click finishes
        // the activity. The cast requires the context given to the constructor to be an Activity.
        if (ScreenBroadcastReceiver.screenOn) {
            ScreenBroadcastReceiver.screenOn = false;
        } else {
            ((Activity) context).finish();
        }
    }

    @Override
    public void onHomeDoublePress() {
        super.onHomeDoublePress();
    }

    @Override
    public void onHomeLongPress() {
        super.onHomeLongPress();
    }

    @Override
    public void onKeyLongPress() {
        if (isDialogShowing()) return;
        showJumpConvDialog();
    }

    private void showJumpConvDialog() {
        if (!isDialogShowing()) {
            DialogBuilder builder = new DialogBuilder(context);
            dialog = builder.showMessageDialog(new CenterDialog.OnCenterItemClickListener() {
                @Override
                public void OnCenterItemClick(CenterDialog dialog1, View view) {
                    // Both buttons cancel the dialog, and only the confirm id runs the jump first.
                    // Clicks from other view ids do nothing.
                    if (view.getId() == R.id.tv_delete_ok) {
                        DialogueArouterService.jumpDialogue();
                        dialog1.cancel();
                    } else if (view.getId() == R.id.tv_cancel) {
                        dialog1.cancel();
                    }
                }
            }, context.getString(R.string.common_jump_conv));
            dialog.show();
        }
    }

    private boolean isDialogShowing() {//对话框是否显示
        return dialog != null && dialog.isShowing();
    }
}
