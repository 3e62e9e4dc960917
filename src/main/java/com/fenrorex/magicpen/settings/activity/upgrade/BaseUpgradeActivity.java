/*
 * Drives the upgrade prompts: it marks an update as needed on creation, builds its presenter from
 * UpgradeModelImpl, and runs presenter init on every start. The presenter reports back through the
 * UpgradeView callbacks. These move UI work onto the main thread, either with runOnUiThread or by
 * sending Messages to an ActivityHandler whose handleMessage shows the local-install dialog or
 * updates download progress. Two UpgradeDialog fields are kept: networkDialog for the network
 * download flow and localDialog for installing a local package. onStart relies on mPresenter
 * having been set by setupActivityComponent.
 */
package com.fenrorex.magicpen.settings.activity.upgrade;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.fenrorex.common.view.CenterDialog;
import com.fenrorex.common.view.DialogBuilder;
import com.fenrorex.magicpen.R;
import com.fenrorex.magicpen.util.SettingsStore;
import com.fenrorex.magicpen.settings.view.ActivityHandler;
import com.fenrorex.magicpen.settings.view.UpgradeDialog;
import com.fenrorex.universal.activity.BaseActivity;
import com.fenrorex.universal.di.component.AppComponent;
import com.fenrorex.upgrade.UpgradeInfo;
import com.fenrorex.upgrade.entity.UpgradeReply;

public class BaseUpgradeActivity extends BaseActivity<UpgradePresenter> implements UpgradeView {

    /**
     * Message codes for the handler; handleMessage acts only on SHOW_4G_DIALOG, INSTALL_LOCAL and
     * UPDATE_PROGRESS.
     */
    public static final int SHOW_WIFI_DIALOG = 1;
    public static final int SHOW_4G_DIALOG = 2;
    public final static int SHOW_INSTALL_DIALOG = 3;
    public final static int NO_CAP = 4;
    public final static int NO_BATTER = 5;
    public final static int INSTALL_LOCAL = 6;
    public final static int UPDATE_PROGRESS = 7;

    /**
     * Recreated by each upgrade4G call; progress messages and the cancel path read it.
     */
    private UpgradeDialog networkDialog;
    private UpgradeDialog localDialog;

    private ActivityHandler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set on every creation; a SHOW_4G_DIALOG message sets it back to false.
        SettingsStore.getInstance(this).setNeedUpdate(true);

        initHandler();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs on each onStart, so the presenter's init repeats whenever the activity becomes
        // visible again.
        mPresenter.init();

    }

    @Override
    public void setupActivityComponent(AppComponent appComponent) {
        // The presenter comes from the model; the injected appComponent is not used.
        UpgradeModelImpl model = new UpgradeModelImpl(this, this, true);
        mPresenter = model.createPresenter();
    }

    private void initHandler() {

        handler = new ActivityHandler(this) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case SHOW_4G_DIALOG:
                        SettingsStore.getInstance(BaseUpgradeActivity.this).setNeedUpdate(false);

                        UpgradeReply reply = (UpgradeReply) msg.obj;
                        if (reply.getForces() == 1) {
                        }
                        break;
                    case INSTALL_LOCAL:
                        // A null info is passed through; showLocalInstallDialog ignores it.
                        UpgradeInfo info = (UpgradeInfo) msg.obj;
                        showLocalInstallDialog(info);
                        break;
                    case UPDATE_PROGRESS:
                        if (networkDialog != null && networkDialog.isShowing()) {
                            // The boxed Integer from updateDownloadProgress is unboxed here;
                            // progress that arrives while the network dialog is missing or hidden
                            // is dropped.
                            networkDialog.updateProgress((int) msg.obj);
                        }
                    default:

                }

            }
        };
    }

    @Override
    public void noElectricity() {
        showBatterDialog();
    }

    public void showBatterDialog() {

        DialogBuilder builder = new DialogBuilder(this);
        CenterDialog dialog = builder.showSingleButtonDialog(new CenterDialog.OnCenterItemClickListener() {
            @Override
            public void OnCenterItemClick(CenterDialog dialog, View view) {
                dialog.dismiss();
            }
        }, getString(R.string.upgrade_no_battery_message), getString(R.string.i_know));

        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void noCap() {
        showCapDialog();
    }

    /**
     * Same pattern as the battery dialog, but it uses showSingleButtonMessage with the capacity
     * text.
     */
    public void showCapDialog() {

        DialogBuilder builder = new DialogBuilder(this);
        CenterDialog dialog = builder.showSingleButtonMessage(new CenterDialog.OnCenterItemClickListener() {
            @Override
            public void OnCenterItemClick(CenterDialog dialog, View view) {
                dialog.dismiss();
            }
        }, getString(R.string.upgrade_no_capacity), getString(R.string.i_know));

        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void upgradeWifi(UpgradeReply upgradeReply) {

    }

    @Override
    public void upgrade4G(UpgradeReply upgradeReply) {

        final UpgradeReply reply = upgradeReply;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null reply shows nothing and leaves the presenter's need-upgrade flag
                // unchanged.
                if (reply != null) {
                    networkDialog = new UpgradeDialog(BaseUpgradeActivity.this);
                    networkDialog.updateFromReply(reply);
                    networkDialog.show();
                    networkDialog.setListener(new UpgradeDialog.UpgradeDialogListener() {

                        @Override
                        public void onSure(TextView button) {

                            // The button's tag holds its ButtonState. WAIT checks download
                            // conditions, DOWNLOADING does nothing, and DOWNLOADED starts a
                            // download. A tag that is not a ButtonState is ignored.
                            if (button.getTag() instanceof UpgradeDialog.ButtonState) {
                                UpgradeDialog.ButtonState state = (UpgradeDialog.ButtonState) button.getTag();
                                if (state == UpgradeDialog.ButtonState.WAIT) {

                                    mPresenter.checkDownloadCondition(reply);
                                } else if (state == UpgradeDialog.ButtonState.DOWNLOADING) {

                                } else if (state == UpgradeDialog.ButtonState.DOWNLOADED) {
                                    // The DOWNLOADED branch uses the UpgradeInfo saved in
                                    // SettingsStore rather than the reply; when none is saved,
                                    // nothing happens.
                                    SettingsStore store = SettingsStore.getInstance(BaseUpgradeActivity.this);
                                    UpgradeInfo info = store.getUpgradeInfo();
                                    if (info != null) {
                                        mPresenter.startDownload(info);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onCancel() {
                            // Cancel stops any running download before closing the dialog.
                            hideLoading();
                            mPresenter.stopDownload();
                            if (networkDialog != null) {
                                networkDialog.dismiss();
                            }
                        }
                    });

                    // Runs right after the dialog is shown, before the user presses anything.
                    mPresenter.setNeedUpgrade(false);
                }
            }
        });

    }

    @Override
    public void showDownloadingView(UpgradeReply upgradeReply) {

    }

    @Override
    public void show4gShow(final UpgradeReply upgradeReply) {
        final UpgradeReply reply = upgradeReply;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                DialogBuilder builder = new DialogBuilder(BaseUpgradeActivity.this);
                CenterDialog dialog = builder.showTwoButtonDialog(new CenterDialog.OnCenterItemClickListener() {
                            @Override
                            public void OnCenterItemClick(CenterDialog dialog, View view) {

                                // Clicking the view with id tv_cancel starts the download for the
                                // captured reply and closes the dialog; tv_delete_ok only closes
                                // it.
                                if (view.getId() == R.id.tv_cancel) {
                                    mPresenter.beginDownload(reply);
                                    dialog.dismiss();
                                } else if (view.getId() == R.id.tv_delete_ok) {
                                    dialog.dismiss();
                                }
                            }
                        }, getString(R.string.upgrade_warning_net), getString(R.string.i_know),
                        getString(R.string.ok));
                dialog.show();
            }
        });
    }

    @Override
    public void localUpgrade(UpgradeInfo info) {

        // The message is handed to handleMessage under INSTALL_LOCAL, which opens the local
        // install dialog.
        Message message = Message.obtain();
        message.what = INSTALL_LOCAL;
        message.obj = info;
        handler.sendMessage(message);
    }

    @Override
    public void updateDownloadProgress(int progress) {
        Message message = Message.obtain();
        message.what = UPDATE_PROGRESS;
        // The int is boxed into an Integer for obj; the UPDATE_PROGRESS case unboxes it.
        message.obj = progress;
        handler.sendMessage(message);

    }

    @Override
    public void downloadFail(int errorCode) {

    }

    @Override
    public void downloadSucc(UpgradeInfo info) {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public int initContextView(Bundle bundle) {
        return 0;
    }

    @Override
    public void initData(Bundle bundle) {

    }

    /**
     * Any local dialog still showing is dismissed before the new one replaces it, so only one
     * stays visible.
     */
    private void showLocalInstallDialog(final UpgradeInfo info) {

        if (info == null) {
            return;
        }
        if (localDialog != null && localDialog.isShowing()) {
            localDialog.dismiss();
        }
        localDialog = new UpgradeDialog(BaseUpgradeActivity.this);
        localDialog.updateFromInfo(info);
        localDialog.show();
        localDialog.setListener(new UpgradeDialog.UpgradeDialogListener() {
            @Override
            public void onSure(TextView button) {

                if (mPresenter != null) {
                    // When checkElectricity reports too little charge, the dialog stays open and
                    // no download starts from here.
                    boolean enough = mPresenter.checkElectricity(info);
                    if (enough) {
                        localDialog.dismiss();
                        mPresenter.startDownload(info);
                    }
                }

            }

            @Override
            public void onCancel() {

                // Cancel clears the presenter's need-upgrade flag but does not itself dismiss
                // localDialog.
                hideLoading();
                if (mPresenter != null) {
                    mPresenter.setNeedUpgrade(false);
                }
            }
        });


    }


}
