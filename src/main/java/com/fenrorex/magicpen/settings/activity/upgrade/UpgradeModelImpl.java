/*
 * One listener is set on the UpgradeManager from getInstance, and every callback goes through the
 * presenter field, so createPresenter must run before any callback arrives. The intercepting flag
 * is set by startOrResumeDownload and cleared by startUpgrade. While it is set,
 * onInterceptDownload routes a found upgrade to the presenter's Wi-Fi or mobile-data path, and the
 * flag is returned to the manager.
 */
package com.fenrorex.magicpen.settings.activity.upgrade;

import android.content.Context;

import com.fenrorex.logger.Logger;
import com.fenrorex.magicpen.util.ReportManager;
import com.fenrorex.magicpen.util.UpgradeManager;
import com.fenrorex.magicpen.settings.utils.wifi.WifiController;
import com.fenrorex.upgrade.UpgradeInfo;
import com.fenrorex.upgrade.entity.UpgradeReply;

/**
 * Wraps the shared UpgradeManager and forwards its callbacks to the presenter.
 */
public class UpgradeModelImpl implements UpgradeModel {

    private UpgradeManager downloader;
    private boolean intercepting;
    private Context context;
    private UpgradeView view;
    private UpgradePresenter presenter;
    /**
     * When true, a Wi-Fi intercept clears intercepting, so the manager receives false from
     * onInterceptDownload.
     */
    private boolean mainActivity;

    public UpgradeModelImpl(UpgradeView view, Context context, boolean mainActivity) {
        this.view = view;
        this.context = context;
        this.mainActivity = mainActivity;
        initDownloader();
    }

    public UpgradePresenter createPresenter() {

        presenter = new UpgradePresenter(this, view, context);
        return presenter;
    }

    private void initDownloader() {
        downloader = UpgradeManager.getInstance(context);
        downloader.setListener(new UpgradeManager.UpgradeListener() {
            @Override
            public void onError(int code) {
                Logger.debug("upgrade onError");
                presenter.onDownloadFail(code);
            }

            @Override
            public boolean onInterceptDownload(UpgradeReply reply) {
                Logger.debug("upgrade onInterceptDownload");
                // setNeedUpgrade(false) runs on every intercept, even when intercepting is off.
                presenter.setNeedUpgrade(false);
                if (intercepting) {
                    WifiController controller = WifiController.getInstance(context);
                    if (controller.isWifiConnected()) {
                        if (mainActivity) {
                            intercepting = false;
                            presenter.onUpgradeWifi(reply);
                        } else {
                            presenter.onUpgradeWifi(reply);
                        }

                    } else if (controller.isMobileDataConnected()) {
                        presenter.onUpgrade4G(reply);
                    } else {
                        Logger.log("network error");
                    }
                }
                // For example: with intercepting true, Wi-Fi connected and mainActivity true, the
                // result is false. With mainActivity false it stays true. With no network,
                // intercepting is returned unchanged.
                return intercepting;
            }

            @Override
            public void updateDownloadProgress(int progress) {
                Logger.debug("upgrade download progress:" + progress);
                presenter.onDownloadProgress(progress);
            }

            @Override
            public void onUpdateable2(UpgradeInfo upgradeInfo, long packageSize) {
                Logger.debug("upgrade downloadSucc");
                presenter.onDownloadSuccess(upgradeInfo, packageSize);
            }

            @Override
            public void onNoUpdate() {
                Logger.debug("upgrade onNoUpdate");
            }
        });
    }


    @Override
    public void onDestroy() {
        // The listener is kept while a download runs, so this presenter still receives its
        // progress and result.
        if (!downloader.getDownloading().get()) {
            downloader.setListener(null);
        }
    }

    @Override
    public void startOrResumeDownload(boolean needIntercept) {
        boolean flag = downloader.getDownloading().get();
        Logger.debug("downloading:" + flag);
        if (!flag) {
            // The flag is set before checkUpgrade because onInterceptDownload reads it during the
            // check. If a download is already running, no new check starts; the presenter gets the
            // manager's current reply instead.
            setIntercept(needIntercept);
            downloader.checkUpgrade();

        } else {
            presenter.showDownloading(downloader.getUpgradeReply());
        }

    }

    @Override
    public void clearUpgradeState() {

        // Only uploads the report information; no download state in this class is changed.
        ReportManager.getInstance(context).uploadReportInfo();
    }

    @Override
    public void startDownload(UpgradeInfo upgradeInfo) {
        downloader.handleUpgradeInfo(upgradeInfo);

    }


    @Override
    public void startUpgrade(UpgradeReply reply) {
        // Clearing the flag first makes later onInterceptDownload calls return false without
        // routing to the presenter.
        setIntercept(false);
        downloader.resumeDownload(reply);
    }

    @Override
    public void pauseDownload() {
        downloader.stopDownload();
    }

    @Override
    public void cancelDownload() {
        downloader.stopDownload();
    }

    private void setIntercept(boolean value) {
        intercepting = value;
    }


}
