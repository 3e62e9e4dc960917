/*
 * Runs the firmware upgrade screen. On create it asks the presenter to check for an upgrade, and
 * the presenter answers through the UpgradeView callbacks below, which move the labels between the
 * available, downloading, failed and install-ready states. The action button's current text
 * decides what a click does: check download conditions, begin the download, or get install
 * permission and install. lastReply carries the reply from the check result to those clicks.
 * UpgradeMessage events, received only while registered between onStart and onStop, switch the
 * screen to the failure state, and device-specific keys are routed to a jump helper or a prompt.
 */
package com.fenrorex.magicpen.settings.activity.upgrade;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrorex.bridge.chatandintercom.DialogueArouterService;
import com.fenrorex.common.Device;
import com.fenrorex.common.base.BaseSwipeMVPActivity;
import com.fenrorex.common.utils.JumpConvDialogHelper;
import com.fenrorex.common.utils.StatusBarUtils;
import com.fenrorex.common.view.CenterDialog;
import com.fenrorex.common.view.DialogBuilder;
import com.fenrorex.common.view.ProgressDialogHelper;
import com.fenrorex.logger.Logger;
import com.fenrorex.magicpen.util.DeviceUtils;
import com.fenrorex.magicpen.util.SettingsStore;
import com.fenrorex.magicpen.settings.R;
import com.fenrorex.magicpen.settings.entity.UpgradeMessage;
import com.fenrorex.universal.di.component.AppComponent;
import com.fenrorex.upgrade.UpgradeInfo;
import com.fenrorex.upgrade.entity.UpgradeReply;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainSettingsFWActivity extends BaseSwipeMVPActivity<UpgradePresenter> implements UpgradeView, View.OnClickListener {
    private TextView titleView;
    private TextView progressView;
    private TextView statusView;
    private TextView hintView;
    private TextView newVersionView;
    private TextView currentVersionView;

    private ProgressDialogHelper loadingDialog;
    /**
     * The reply from the most recent upgrade4G or showInstallReady call. It stays null until one
     * arrives, so the check and download branches of onClick do nothing before then.
     */
    private UpgradeReply lastReply;
    private TextView actionButton;
    private LinearLayout backLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtils.setLightStatusBar(this, true);
        StatusBarUtils.setStatusBarColor(this, R.color.pen_bg);
        super.onCreate(savedInstanceState);
        initViews();
        // initViews must run first because the presenter's callbacks write straight into these
        // views.
        mPresenter.checkUpgrade();
        keyHandler = new JumpConvDialogHelper(this);
    }

    @Override
    public void setupActivityComponent(AppComponent appComponent) {
        super.setupActivityComponent(appComponent);
        // The model is built with this activity as both view and context, and with mainActivity
        // false. In UpgradeModelImpl that flag leaves intercepting set after a Wi-Fi intercept.
        // The model creates the presenter, and its download listener forwards to that presenter.
        UpgradeModelImpl model = new UpgradeModelImpl(this,this,false);
        mPresenter = model.createPresenter();
        Device device = Device.build();
        // Device-specific key codes that dispatchKeyEvent compares each event against.
        keyACode = device.getKEY_A_CODE();
        keyBCode = device.getKEY_B_CODE();
        intercomKeyCode = device.getKEY_INTERCOM();
    }

    private int keyBCode;
    private int intercomKeyCode;
    private JumpConvDialogHelper keyHandler;
    private int keyACode;

    private void initViews() {
        statusView = findViewById(R.id.about_fm_update_title);
        currentVersionView = findViewById(R.id.about_fm_local_version);
        hintView = findViewById(R.id.about_fm_update_info);
        newVersionView = findViewById(R.id.about_fm_update_version);
        progressView = findViewById(R.id.about_fm_update_progress);
        actionButton = findViewById(R.id.about_fm_sure_btn);
        actionButton.setOnClickListener(this);
        backLayout = findViewById(R.id.com_back_arrow_lt);
        backLayout.setOnClickListener(this);
        titleView = findViewById(R.id.com_title_tv);
        titleView.setText(getString(R.string.online_upgrade));

        LinearLayout titlebar = findViewById(R.id.com_titlebar_lt);
        StatusBarUtils.setTitleBarPadding(this, titlebar);

        // The hint and new-version labels stay hidden until a check, download or error callback
        // fills them.
        hintView.setVisibility(View.GONE);
        newVersionView.setVisibility(View.GONE);
        TextView view = findViewById(R.id.about_fm_current_version);
    }

    @Override
    public int initContextView(Bundle savedInstanceState) {
        return R.layout.wxapi_progress;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public void onClick(View v) {
        // The branch is chosen by the button's visible text. upgrade4G and showInstallReady set
        // check_upgrade, which leads to checkDownloadCondition. downloadSucc sets upgrade, which
        // leads to the install path.
        if (v.getId() == R.id.about_fm_sure_btn) {
            if (getString(R.string.check_upgrade).equals(actionButton.getText().toString())) {
                if (lastReply != null) {
                    mPresenter.checkDownloadCondition(lastReply);
                }
            } else if (getString(R.string.upgrade_string).equals(actionButton.getText().toString())) {
                if (lastReply != null) {
                    mPresenter.beginDownload(lastReply);

                }
            } else if (getString(R.string.upgrade).equals(actionButton.getText().toString())) {
                // From Android O, installing a package needs the per-app unknown-sources
                // permission. Without it, that package's settings screen is opened with request
                // code 1000, and onActivityResult resumes the install on RESULT_OK.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    boolean haveInstallPermission = getPackageManager().canRequestPackageInstalls();
                    if (!haveInstallPermission) {
                        Uri packageURI = Uri.parse("package:" + getPackageName());
                        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                        startActivityForResult(intent, 1000);
                    } else {
                        installUpgrade();
                    }
                } else {
                    installUpgrade();
                }
            }
        } else if (v.getId() == R.id.com_back_arrow_lt) {
            finish();
        }
    }

    private void installUpgrade() {
        // Installs from the UpgradeInfo saved in SettingsStore, not from lastReply. If that record
        // is gone, it only logs. The presenter's startDownload is called only when
        // checkElectricity returns true.
        UpgradeInfo upgradeInfo = SettingsStore.getInstance(MainSettingsFWActivity.this).getUpgradeInfo();
        if (upgradeInfo != null) {

            if (mPresenter.checkElectricity(upgradeInfo)) {
                mPresenter.startDownload(upgradeInfo);
            }
        } else {
            Logger.error(" install fail: upgrade info had delete");
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // The isRegistered guard keeps EventBus from throwing when onStart runs again while the
        // activity is still registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * ThreadMode.MAIN delivers on the main thread, so the views can be updated directly from here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpgradeMessage message) {
        if (UpgradeMessage.MSGCODE_ERROR.equals(message.getMsgcode())) {
            // showErrorState displays only its first argument. An error shows the app version
            // name, while a cancel shows the blank value as the current version.
            showErrorState(DeviceUtils.getVersionName(MainSettingsFWActivity.this), DeviceUtils.getBlankValue(MainSettingsFWActivity.this));
        } else if (UpgradeMessage.MSGCODE_CANCELUPGRADE.equals(message.getMsgcode())) {
            showErrorState(DeviceUtils.getBlankValue(MainSettingsFWActivity.this), DeviceUtils.getVersionName(MainSettingsFWActivity.this));
        }
    }

    /**
     * Failure display. It shows the progress area, sets the status to update_fail, hides the hint
     * and resets the new-version colour. The second parameter is not read.
     */
    private void showErrorState(final String currversionName, final String currFwversionName) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressView.setVisibility(View.VISIBLE);
                statusView.setText(getString(R.string.update_fail));
                currentVersionView.setText(currversionName);
                hintView.setVisibility(View.GONE);
                newVersionView.setTextColor(Color.parseColor("#313439"));
            }
        });

    }

    /**
     * Shows the result when the firmware type or packet type is 1. The current version goes in the
     * current-version label and the new version name in the highlighted label.
     */
    private void showUpdateAvailable(final String currVName, final String newVname) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                statusView.setText(getString(R.string.update_fail));
                currentVersionView.setText(currVName);
                // A version name equal to the text "null" counts as no newer version, so
                // is_latest_version is shown and the version label stays as it was.
                if (!newVname.equals("null")) {
                    hintView.setText(getString(R.string.update_hint));
                    hintView.setVisibility(View.VISIBLE);
                    newVersionView.setText(newVname);
                    newVersionView.setVisibility(View.VISIBLE);
                    newVersionView.setTextColor(Color.parseColor("#f73d3d"));
                } else {
                    hintView.setText(getString(R.string.is_latest_version));
                    hintView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Used for firmware type or packet type 0. Callers pass the blank value as the current
     * version, and the hint always announces new firmware.
     */
    private void showDownloadState(final String currVName, final String newVname) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                statusView.setText(getString(R.string.update_running));
                currentVersionView.setText(currVName);
                hintView.setText(getString(R.string.new_firmware));
                hintView.setVisibility(View.VISIBLE);
                newVersionView.setText(newVname);
                newVersionView.setVisibility(View.VISIBLE);
                newVersionView.setTextColor(Color.parseColor("#f73d3d"));

            }
        });
    }


    @Override
    public void showLoading() {
        // Each call makes a new dialog and overwrites the reference, so hideLoading dismisses only
        // the latest one. Because the dialog is cancelable, backing out of it puts the screen in
        // the failure state.
        loadingDialog = new ProgressDialogHelper(MainSettingsFWActivity.this);
        loadingDialog.setCancelable(true);
        loadingDialog.show();
        loadingDialog.setOnCancelLinstener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                showErrorState(DeviceUtils.getVersionName(MainSettingsFWActivity.this), DeviceUtils.getBlankValue(MainSettingsFWActivity.this));
            }
        });
    }

    @Override
    public void hideLoading() {
        // hideLoading is also called from result callbacks that can run before any showLoading, so
        // the field may still be null.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showMessage(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MainSettingsFWActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The navigation methods of IView do nothing on this screen.
     */
    @Override
    public void launchActivity(Intent intent) {
    }

    @Override
    public void launchActivityForResult(Intent intent, int requestCode) {
    }

    @Override
    public void killMyself() {
    }

    @Override
    public void noElectricity() {
        showBatterDialog();
    }

    @Override
    public void noCap() {
        showCapDialog();
    }

    /**
     * Called when an intercepted upgrade is found on mobile data. Firmware type 1 or 0 picks the
     * display, and any other value only updates the button. Resetting the button to check_upgrade
     * makes the next click run checkDownloadCondition.
     */
    @Override
    public void upgrade4G(UpgradeReply reply) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoading();
                if (reply != null) {
                    lastReply =reply;
                    Logger.debug("zqx reply 4g:" + reply);
                    if (reply.getFirmwareType() == 1) {
                        showUpdateAvailable(DeviceUtils.getVersionName(getApplicationContext()), lastReply.getVersionName());
                    } else if (reply.getFirmwareType() == 0) {
                        showDownloadState(DeviceUtils.getBlankValue(getApplicationContext()), lastReply.getVersionName());
                    }
                    actionButton.setText(getString(R.string.check_upgrade));
                    actionButton.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Asks for confirmation before downloading. Only the confirm button starts beginDownload. It
     * then clears the progress text, shows it in the progress colour and tags it so
     * updateDownloadProgress will write into it. The action button is hidden while the download
     * runs.
     */
    @Override
    public void show4gShow(final UpgradeReply reply) {
        DialogBuilder dialogHelper = new DialogBuilder(this);

        dialogHelper.showTwoButtonDialog(new CenterDialog.OnCenterItemClickListener() {
            @Override
            public void OnCenterItemClick(CenterDialog dialog, View view) {
                if (view.getId() == R.id.tv_delete_ok) {
                    mPresenter.beginDownload(reply);
                    dialog.dismiss();
                    progressView.setText(null);
                    progressView.setVisibility(View.VISIBLE);
                    progressView.setTextColor(Color.parseColor("#f82d79"));
                    progressView.setTag("tag_progress");
                    actionButton.setVisibility(View.GONE);
                    dialog.dismiss();
                } else if (view.getId() == R.id.tv_cancel) {
                    dialog.dismiss();
                }
            }
        }, getString(R.string.is_downloading), getString(R.string.confirm), getString(R.string.iot_cancel)).show();
    }

    @Override
    public void upgradeWifi(UpgradeReply reply) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Logger.debug("zqx reply wifi:" + reply);
                // Tagging the view "tag_congrats" stops updateDownloadProgress from writing into
                // it.
                progressView.setTag("tag_congrats");
                hideLoading();
                showInstallReady(reply);
            }
        });
    }

    /**
     * runOnUiThread runs the block at once when already on the main thread, as it is when reached
     * from upgradeWifi. It mirrors upgrade4G, but also hides the progress area.
     */
    private void showInstallReady(final UpgradeReply reply) {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideLoading();
                    if (reply != null) {
                        lastReply = reply;
                        if (reply.getFirmwareType() == 1) {
                            showUpdateAvailable(DeviceUtils.getVersionName(MainSettingsFWActivity.this), lastReply.getVersionName());
                        } else if (reply.getFirmwareType() == 0) {
                            showDownloadState(DeviceUtils.getBlankValue(MainSettingsFWActivity.this), lastReply.getVersionName());
                        }
                        progressView.setVisibility(View.INVISIBLE);
                        actionButton.setText(getString(R.string.check_upgrade));
                        actionButton.setVisibility(View.VISIBLE);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Called for a local package: packet type 0 gives the download state, and any other type gives
     * the update-available display. Both run only while this activity is on top. The button is
     * touched directly, so callers must be on the main thread.
     */
    @Override
    public void localUpgrade(UpgradeInfo upgradeInfo) {
        if (upgradeInfo.getPacketType() == 0) {
            if (DeviceUtils.isTopActivity(MainSettingsFWActivity.this, MainSettingsFWActivity.class.getName())) {

                showDownloadState(DeviceUtils.getBlankValue(MainSettingsFWActivity.this), upgradeInfo.getVersion());
            }
        } else {
            if (DeviceUtils.isTopActivity(MainSettingsFWActivity.this, MainSettingsFWActivity.class.getName())) {
                showUpdateAvailable(DeviceUtils.getVersionName(MainSettingsFWActivity.this), upgradeInfo.getVersion());
            }
        }
        actionButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void updateDownloadProgress(int progress) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Writes only while the tag is exactly "tag_progress". For example, progress 42
                // gives the download_progress text followed by "(42%)".
                if (progressView != null && progressView.getTag() != null && progressView.getTag() instanceof String && ((String) progressView.getTag()).equals("tag_progress")) {
                    String downProgress = getString(R.string.download_progress) + "(" + progress + "%)";
                    progressView.setText(downProgress);
                }
            }
        });
    }

    /**
     * Reached when the model finds a download already running. It restores the labels from that
     * reply, tags the progress view so that further progress reaches it, and hides the button.
     * Views are touched directly, so the main thread is required.
     */
    @Override
    public void showDownloadingView(final UpgradeReply mCurrentReply) {
        if (mCurrentReply != null) {
            progressView.setText("");
            hideLoading();
            if (mCurrentReply.getFirmwareType() == 1) {
                showUpdateAvailable(DeviceUtils.getVersionName(getApplicationContext()), mCurrentReply.getVersionName());
            } else if (mCurrentReply.getFirmwareType() == 0) {
                showDownloadState(DeviceUtils.getBlankValue(getApplicationContext()), mCurrentReply.getVersionName());
            }
            progressView.setVisibility(View.VISIBLE);
            progressView.setTag("tag_progress");
            actionButton.setVisibility(View.GONE);
        }

    }

    @Override
    public void downloadFail(int errCode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoading();
                showErrorState(DeviceUtils.getVersionName(MainSettingsFWActivity.this), DeviceUtils.getBlankValue(MainSettingsFWActivity.this));
            }
        });
    }

    /**
     * The packet type picks the display. Setting the button text to upgrade routes the next click
     * to the install-permission branch of onClick.
     */
    @Override
    public void downloadSucc(final UpgradeInfo upgradeInfo) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoading();
                if (upgradeInfo.getPacketType() == 1) {
                    showUpdateAvailable(DeviceUtils.getVersionName(getApplicationContext()), upgradeInfo.getVersionName());
                } else if (upgradeInfo.getPacketType() == 0) {
                    showDownloadState(DeviceUtils.getBlankValue(getApplicationContext()), upgradeInfo.getVersionName());
                }
                progressView.setVisibility(View.GONE);
                actionButton.setText(getString(R.string.upgrade));
                actionButton.setVisibility(View.VISIBLE);
            }
        });

    }

    public void showBatterDialog() {
        DialogBuilder dialogHelper = new DialogBuilder(this);
        // A single-button low-power notice. It is not cancelable, so it closes only through its
        // button.
        CenterDialog dialogBatter = dialogHelper.showSingleButtonDialog(new CenterDialog.OnCenterItemClickListener() {
            @Override
            public void OnCenterItemClick(CenterDialog dialog, View view) {
                dialog.dismiss();
            }
        }, getString(R.string.low_power), getString(R.string.confirm));
        dialogBatter.setCancelable(false);
        dialogBatter.show();
    }

    public void showCapDialog() {
        DialogBuilder dialogHelper = new DialogBuilder(this);
        // The same pattern as showBatterDialog, with the no_sdcard message.
        CenterDialog dialogBatter = dialogHelper.showSingleButtonMessage(new CenterDialog.OnCenterItemClickListener() {
            @Override
            public void OnCenterItemClick(CenterDialog dialog, View view) {
                dialog.dismiss();
            }
        }, getString(R.string.no_sdcard), getString(R.string.confirm));
        dialogBatter.setCancelable(false);
        dialogBatter.show();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        if (keyCode == intercomKeyCode) {
            // The intercom key is handled entirely by keyHandler, and its return value decides
            // whether the event is consumed.
            return keyHandler.onKeyEvent(event);
        }
        // holding key A or key B down asks whether to jump to the dialogue screen
        if ((keyCode == keyACode || keyCode == keyBCode)
                && event.getAction() == KeyEvent.ACTION_DOWN
                && event.getRepeatCount() == 11) {
            // This fires once, on the eleventh key-down repeat while the key is held, and the
            // event is consumed.
            showJumpDialog();
            return true;
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * Confirming calls DialogueArouterService.jumpDialogue and cancels the dialog; cancelling only
     * closes it.
     */
    private void showJumpDialog() {
        DialogBuilder dialogHelper = new DialogBuilder(this);

        dialogHelper.showMessageDialog(new CenterDialog.OnCenterItemClickListener() {
            @Override
            public void OnCenterItemClick(CenterDialog dialog, View view) {
                if (view.getId() == R.id.tv_delete_ok) {
                    DialogueArouterService.jumpDialogue();
                    dialog.cancel();
                } else if (view.getId() == R.id.tv_cancel) {
                    dialog.cancel();
                }
            }
        }, getString(R.string.test_pattern)).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1000 matches the request code used for the unknown-sources settings screen in onClick.
        if (resultCode == RESULT_OK && requestCode == 1000) {
            installUpgrade();
        }
    }
}
