/*
 * Dialog offering an app or firmware upgrade, filled from either a server reply or an upgrade info
 * object, that reports its button clicks to one listener. Both fill methods decide whether the
 * upgrade is forced, which hides cancel and blocks back-key dismissal. They pick title and version
 * texts by package type and reset the confirm button to WAIT. The confirm button's tag holds a
 * ButtonState that updateProgress moves to DOWNLOADING and then DOWNLOADED. The listener receives
 * that button in onSure, so it can read the current stage.
 */
package com.fenrorex.magicpen.settings.view;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.fenrorex.logger.Logger;
import com.fenrorex.magicpen.R;
import com.fenrorex.magicpen.util.DeviceUtils;
import com.fenrorex.upgrade.UpgradeInfo;
import com.fenrorex.upgrade.entity.UpgradeReply;

/**
 * upgrade dialog
 */

public class UpgradeDialog extends Dialog implements View.OnClickListener {
    private TextView sureButton;
    private TextView cancelButton;
    private TextView titleText;
    private TextView contentText;
    private TextView versionLabel;
    private TextView versionText;

    private boolean forced;

    /**
     * Stored as the confirm button's tag rather than in a field.
     */
    public enum ButtonState {
        WAIT,
        DOWNLOADING,
        DOWNLOADED,
    }

    public UpgradeDialog(@NonNull Context context) {
        super(context, R.style.MyDialog);
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.dialog_upgrade);
        TextView titleText = (TextView) findViewById(R.id.upgrade_title);
        sureButton = (TextView) findViewById(R.id.upgrade_ok);
        cancelButton = (TextView) findViewById(R.id.upgrade_cancel);
        this.titleText = (TextView) findViewById(R.id.upgrade_dialog_title);
        contentText = (TextView) findViewById(R.id.upgrade_dialog_content);
        versionLabel = (TextView) findViewById(R.id.dialog_upgrade_version_label);
        versionText = (TextView) findViewById(R.id.dialog_upgrade_version);
        sureButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    /**
     * A null reply is ignored. forces 0 clears forced and 1 sets it; any other value keeps the
     * previous setting, which starts as false. Firmware type 1 means firmware and 0 means app;
     * other values leave the texts as they were.
     */
    public void updateFromReply(UpgradeReply reply) {
        if (reply != null) {
            int forces = reply.getForces();
            if (forces == 0) {
                forced = false;
            } else if (forces == 1) {
                forced = true;
            }
            if (forced) {
                cancelButton.setVisibility(View.GONE);
                setCancelable(false);
            } else {
                cancelButton.setVisibility(View.VISIBLE);
                setCancelable(true);
            }
            int firmwareType = reply.getFirmwareType();
            if (firmwareType == 1) {
                titleText.setText(getContext().getString(R.string.firmware_upgrade));
                contentText.setText(DeviceUtils.getVersionName(getContext()));
                versionLabel.setText(getContext().getString(R.string.new_firmware_version_hint));
                versionText.setText(reply.getVersionName());
            } else if (firmwareType == 0) {
                titleText.setText(getContext().getString(R.string.apk_upgrade));
                contentText.setText(DeviceUtils.getBlankValue(getContext()));
                versionLabel.setText(getContext().getString(R.string.new_apk_version_hint));
                versionText.setText(reply.getVersionName());
            }
            sureButton.setText(getContext().getString(R.string.str_click_to_upgrade));
            sureButton.setTag(ButtonState.WAIT);
        }
    }

    /**
     * Same as updateFromReply, but the force flag is read directly as a boolean and the package
     * type selects firmware (1) or app (0).
     */
    public void updateFromInfo(UpgradeInfo info) {
        if (info != null) {
            Logger.info("upgradeinfo:" + info.toString());
            forced = info.getForce();
            if (forced) {
                cancelButton.setVisibility(View.GONE);
                setCancelable(false);
            } else {
                cancelButton.setVisibility(View.VISIBLE);
                setCancelable(true);
            }
            int firmwareType = info.getPacketType();
            if (firmwareType == 1) {
                titleText.setText(getContext().getString(R.string.firmware_upgrade));
                contentText.setText(DeviceUtils.getVersionName(getContext()));
                versionLabel.setText(getContext().getString(R.string.new_firmware_version_hint));
                versionText.setText(info.getVersion());
            } else if (firmwareType == 0) {
                titleText.setText(getContext().getString(R.string.apk_upgrade));
                contentText.setText(DeviceUtils.getBlankValue(getContext()));
                versionLabel.setText(getContext().getString(R.string.new_apk_version_hint));
                versionText.setText(info.getVersion());
            }
            sureButton.setText(getContext().getString(R.string.click_to_upgrade));
            sureButton.setTag(ButtonState.WAIT);
        }
    }

    @Override
    public void onClick(View v) {
        // Confirm keeps the dialog open so download progress can be shown on it; cancel notifies
        // and then dismisses, even without a listener.
        if (v.getId() == R.id.upgrade_ok) {
            if (listener != null) {
                listener.onSure(sureButton);
            }
        } else if (v.getId() == R.id.upgrade_cancel) {
            if (listener != null) {
                listener.onCancel();
            }
            dismiss();
        }
    }

    /**
     * Example: progress 42 sets the tag to DOWNLOADING and the text to the downloading string plus
     * "(42%)". 100 or more marks the download DOWNLOADED. Negative values are treated as still
     * downloading.
     */
    public void updateProgress(int progress) {
        if (progress < 100) {
            sureButton.setTag(ButtonState.DOWNLOADING);
            String s = getContext().getString(R.string.downloading) + "(" + progress + "%)";
            sureButton.setText(getContext().getString(R.string.downloading) + "(" + progress + "%)");
        } else {
            sureButton.setText(getContext().getString(R.string.click_to_upgrade));
            sureButton.setTag(ButtonState.DOWNLOADED);
        }
    }

    /**
     * Optional; with no listener, clicks only dismiss on cancel.
     */
    private UpgradeDialogListener listener;

    public void setListener(UpgradeDialogListener listener) {
        this.listener = listener;
    }

    public interface UpgradeDialogListener {
        void onSure(TextView sureButton);

        void onCancel();
    }
}
