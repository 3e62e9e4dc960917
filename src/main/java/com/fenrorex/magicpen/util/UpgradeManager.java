/*
 * Process-wide wrapper around the Upgrade client. It checks a server for a newer build, tracks
 * whether a package download is running, and installs a downloaded APK. The library calls back
 * into one UpgradeCallback, which updates the downloading flag and the cached reply, persists the
 * upgradeable state through SettingsStore, broadcasts the red-point message, forwards events to
 * the single registered listener, and posts UpgradeMessage events on EventBus. checkUpgrade is
 * ignored while a download is marked running, so stopDownload, an error or onUpdateable must clear
 * the flag before another check can start.
 */
package com.fenrorex.magicpen.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.fenrorex.common.model.BubbleMessage;
import com.fenrorex.common.utils.BroadcastSender;
import com.fenrorex.logger.Logger;
import com.fenrorex.magicpen.MagicPenInit;
import com.fenrorex.magicpen.settings.entity.UpgradeMessage;
import com.fenrorex.upgrade.Upgrade;
import com.fenrorex.upgrade.UpgradeCallback;
import com.fenrorex.upgrade.UpgradeInfo;
import com.fenrorex.upgrade.entity.UpgradeReply;
import com.fenrorex.upgrade.entity.UpgradeReq;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

public class UpgradeManager {
    private Context context;
    private UpgradeCallback callback;
    private UpgradeListener listener;
    private Upgrade upgrade;
    private static UpgradeManager instance;
    /**
     * Becomes true when the listener lets a download through or a resume succeeds, and goes back
     * to false on an error, onUpdateable or stopDownload. getDownloading hands out this live
     * object, not a copy of its value.
     */
    private AtomicBoolean downloading = new AtomicBoolean(false);
    private UpgradeReply upgradeReply;

    private UpgradeManager(Context context) {
        this.context = context;
        upgrade = Upgrade.Companion.build(context);
        initCallback();
        upgrade.setCallback(callback);

    }

    /**
     * Lazily creates the single instance. Only the Context from the first call is kept; later
     * arguments are ignored.
     */
    public static UpgradeManager getInstance(Context context) {
        if (instance == null) {
            instance = new UpgradeManager(context);
        }
        return instance;
    }


    private void initCallback() {
        callback = new UpgradeCallback() {
            @Override
            public void onError(int errorCode) {
                downloading.compareAndSet(true, false);
                Logger.info("upgrade onError:" + downloading.get());
                upgradeReply = null;

                // Every error clears the downloading flag and the cached reply. Only error code
                // 9002 also clears the stored upgradeable flag and hides the red point.
                if (errorCode == 9002) {
                    SettingsStore.getInstance(context).setUpgradeable(false);
                    updateRedPoint(false);
                }
                if (listener != null) {
                    listener.onError(errorCode);
                }
                EventBus.getDefault().post(new UpgradeMessage(UpgradeMessage.MSGCODE_ERROR));
            }

            @Override
            public boolean onInterceptDownload(UpgradeReply upgradeReply) {
                Logger.info("upgrade onInterceptDownload");
                UpgradeManager.this.upgradeReply = upgradeReply;

                // The listener decides. When it returns false, the download is counted as running.
                // With no listener, false is returned without marking the download as running.
                if (listener != null) {
                    boolean intercept = listener.onInterceptDownload(upgradeReply);
                    if (!intercept) {
                        downloading.compareAndSet(false, true);
                        Logger.info("onInterceptDownload:" + downloading.get());
                    }
                    return intercept;
                }
                return false;
            }


            @Override
            public void onDownload(long offset, long length) {
                Logger.info("upgrade progress:" + offset);
                // The percentage is computed in long arithmetic before the int cast, so offset 512
                // of length 2048 gives 25. Length must be non-zero.
                int progress = (int) (offset * 100 / length);
                if (null != listener) {
                    listener.updateDownloadProgress(progress);
                }
            }

            @Override
            public void onUpdateable(UpgradeInfo updateInfo) {
                downloading.compareAndSet(true, false);
                Logger.info("upgrade onUpdateable:" + downloading.get());

                if (context != null) {
                    updateRedPoint(true);
                }
                if (listener != null) {
                    // No download id is known here, so -1 is passed.
                    listener.onUpdateable2(updateInfo, -1);
                }
                upgradeReply = null;
            }

            @Override
            public void onNoUpdate() {
                Logger.info("upgrade onNoUpdate");
                if (listener != null) {
                    listener.onNoUpdate();
                }
            }

            @Override
            public void onServerReply(UpgradeReply upgradeReply) {
                Logger.info("upgrade onServerReply" + upgradeReply);
                boolean upgrable = SettingsStore.getInstance(context).isUpgradeable();
                UpgradeInfo ui = SettingsStore.getInstance(context).getUpgradeInfo();

                // Stores the server's version name when the stored version differs from it, or
                // when an upgrade is pending and the stored version is the literal text null. For
                // example, a stored 1.0 and a reply of 1.1 writes 1.1.
                if ((upgrable && ui.getVersion().equals("null")) || !ui.getVersion().equals(upgradeReply.getVersionName()))
                    SettingsStore.getInstance(context).setVersion(upgradeReply.getVersionName());

            }

        };
    }

    public void checkUpgrade() {
        // Skips the check entirely while a download is marked running.
        if (!downloading.get() && upgrade != null) {


            String uid = MagicPenInit.getInstance(context).getAuthToken();
            // Falls back to Build.USER when no auth token is available, and the same value is also
            // passed to parseProductModel.
            if (TextUtils.isEmpty(uid)) {
                uid = Build.USER;
            }
            UpgradeReq upgradeReq = new UpgradeReq(1,
                    uid,
                    ProductInfo.parseProductModel(uid),
                    DeviceUtils.getVersionName(context),
                    DeviceUtils.getBlankValue(context),
                    1);

            Logger.debug(("upgradeReq:" + upgradeReq.toString()));
            upgrade.httpCheckUpgrade("https://api.example/webapi/", upgradeReq);
        }
    }

    public void resumeDownload(UpgradeReply upgradeReply) {
        if (upgrade != null) {

            // The flag is set only when the client reports that the download resumed.
            if (upgrade.resumeDownload()) {
                downloading.compareAndSet(false, true);
            }
        }
    }

    public void stopDownload() {
        if (upgrade != null) {
            upgrade.stopDownload();
            // Set unconditionally, unlike the compareAndSet calls elsewhere, and followed by a
            // cancel event on EventBus.
            downloading.set(false);
            upgradeReply = null;
            EventBus.getDefault().post(new UpgradeMessage(UpgradeMessage.MSGCODE_CANCELUPGRADE));
        }
    }

    public void handleUpgradeInfo(UpgradeInfo ui) {
        // Clears the pending-upgrade state and the red point before installing. This happens even
        // when the packet type is not 1 and nothing gets installed.
        SettingsStore.getInstance(context).setUpgradeable(false);
        updateRedPoint(false);

        if (ui.getPacketType() == 1) {
            installApk(ui.getPacketPath());
        }
    }

    public void installApk(String apkPath) {
        if (apkPath != null) {
            try {
                Intent intent = new Intent("android.intent.action.VIEW");
                File apkFile = new File(apkPath);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    Uri uri = FileProvider.getUriForFile(context, "com.fenrorex.magicpen.fileprovider", apkFile);
                    intent.setDataAndType(uri, "application/vnd.android.package-archive");

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                        boolean hasInstallPermission = context.getPackageManager().canRequestPackageInstalls();
                        // Without permission to install packages, the user is sent to the settings
                        // page and the method returns without installing. The install must then be
                        // started again.
                        if (!hasInstallPermission) {
                            openInstallPermissionSettings();
                            return;
                        }
                    }
                } else {
                    intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                // Starts the installer only if some activity can handle the intent. Any error is
                // printed and swallowed.
                if (context.getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
                    context.startActivity(intent);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void openInstallPermissionSettings() {
        // The package: URI opens the unknown-sources page for this app.
        Uri packageURI = Uri.parse("package:" + context.getPackageName());
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
        context.startActivity(intent);

    }

    public void updateRedPoint(boolean show) {
        if (context != null) {
            // The red-point state travels as a BubbleMessage, with model type 9 and empty content,
            // in the message extra of the app's message broadcast.
            BubbleMessage messageModel = new BubbleMessage();
            messageModel.setContent("");
            messageModel.setModelType(9);
            messageModel.setShow(show);

            Intent intentMagicpenMessage = new Intent("com.fenrorex.magicpen.message");
            intentMagicpenMessage.putExtra("message", messageModel);
            BroadcastSender.sendBroadcastCompat(context, intentMagicpenMessage);
            Logger.info("updateUpgrade clear redPoint");
        }
    }

    public void setListener(UpgradeListener listener) {
        this.listener = listener;
    }

    public AtomicBoolean getDownloading() {
        return downloading;
    }

    public UpgradeReply getUpgradeReply() {
        return upgradeReply;
    }

    public interface UpgradeListener {

        void onError(int errorCode);

        void onNoUpdate();

        void updateDownloadProgress(int progress);

        void onUpdateable2(UpgradeInfo upgradeInfo, long downloadId);

        boolean onInterceptDownload(UpgradeReply upgradeReply);
    }
}
