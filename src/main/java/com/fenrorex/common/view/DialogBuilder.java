/*
 * Builds CenterDialog instances from two layouts: a two-button layout with ok and cancel ids, and
 * a single-button layout with only the ok id. Each method fills in the message and button text
 * through the dialog's content view and attaches the given listener. None of them calls show, so
 * the caller must show the returned dialog.
 */
package com.fenrorex.common.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fenrorex.common.R;

/**
 * <pre>
 *   Desc   : 对话框工具
 * </pre>
 */
public class DialogBuilder {

    private Context context;

    public DialogBuilder(Context context) {
        this.context = context;
    }

    /**
     * Builds the same dialog as showExitDialog, and so does showPromptDialog below.
     */
    public CenterDialog showMessageDialog(CenterDialog.OnCenterItemClickListener listener, String message) {
        return showExitDialog(listener, message);
    }

    public CenterDialog showPromptDialog(CenterDialog.OnCenterItemClickListener listener, String message) {
        return showExitDialog(listener, message);
    }

    /**
     * Builds the exit dialog, then overwrites its ok and cancel labels with the two given titles.
     */
    public CenterDialog showTwoButtonDialog(CenterDialog.OnCenterItemClickListener listener, String message, String bttitle1, String bttitle2) {
        CenterDialog centerDialog = showExitDialog(listener, message);
        TextView sure = centerDialog.getContentView().findViewById(R.id.tv_delete_ok);
        sure.setText(bttitle1);
        TextView not = centerDialog.getContentView().findViewById(R.id.tv_cancel);
        not.setText(bttitle2);
        return centerDialog;
    }

    public CenterDialog showSingleButtonDialog(CenterDialog.OnCenterItemClickListener listener, String message, String btnStr) {
        return buildSingleButtonDialog(listener, message, btnStr);
    }

    public CenterDialog showSingleButtonMessage(CenterDialog.OnCenterItemClickListener listener, String message, String btnStr) {
        return buildSingleButtonDialog(listener, message, btnStr);
    }

    public CenterDialog showSingleButtonPrompt(CenterDialog.OnCenterItemClickListener listener, String message, String btnStr) {
        return buildSingleButtonDialog(listener, message, btnStr);
    }

    /**
     * Single-button dialog whose button closes it, starts the activity registered for the
     * storage-clearing action, and then runs the callback if one was given.
     */
    public CenterDialog showLowStorageDialog(final ConfirmCallback callback) {

        CenterDialog centerDialog = buildSingleButtonDialog(new CenterDialog.OnCenterItemClickListener() {
            @Override
            public void OnCenterItemClick(CenterDialog dialog, View view) {
                dialog.cancel();
                Intent intent = new Intent("com.fenrorex.settings.ClearStoreActivity");
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                context.startActivity(intent);
                if (callback != null) {
                    callback.onConfirm();
                }
            }
        }, context.getString(R.string.prompt_low_store_space), context.getString(R.string.common_dialog_ok));

        // Neither the back key nor a touch outside cancels it, so it closes through the button's
        // handler.
        centerDialog.setCancelable(false);

        return centerDialog;
    }

    /**
     * Both button ids are listened to, so the listener must tell them apart by the clicked view's
     * id.
     */
    public CenterDialog showExitDialog(CenterDialog.OnCenterItemClickListener listener, String message) {
        CenterDialog centerDialog = new CenterDialog(context, R.layout.conv_exit_dialog, new int[]{R.id.tv_delete_ok, R.id.tv_cancel});
        TextView tex = (TextView) centerDialog.getContentView().findViewById(R.id.tv_content);
        tex.setText(message);
        centerDialog.setListener(listener);
        return centerDialog;
    }

    public interface ConfirmCallback {
        void onConfirm();
    }

    /**
     * Only the ok id is listened to, matching the single-button layout.
     */
    private CenterDialog buildSingleButtonDialog(CenterDialog.OnCenterItemClickListener listener, String message, String btnStr) {
        CenterDialog centerDialog = new CenterDialog(context, R.layout.dialog_single, new int[]{R.id.tv_delete_ok});
        TextView tex = (TextView) centerDialog.getContentView().findViewById(R.id.tv_content);
        tex.setText(message);
        TextView sure = centerDialog.getContentView().findViewById(R.id.tv_delete_ok);
        sure.setText(btnStr);
        centerDialog.setListener(listener);
        return centerDialog;
    }
}
