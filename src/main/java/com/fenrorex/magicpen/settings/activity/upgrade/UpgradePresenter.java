/*
 * Drives the upgrade screen: it reads persisted upgrade state from SettingsStore, decides whether
 * a stored packet can be offered or a fresh check must start, and relays download progress,
 * failure and success from the model to the view. init runs checkPendingUpgrade before
 * requestUpgradeInfo, so a pending check sees the stored state before the model's upgrade state is
 * cleared. checkDownloadCondition either asks the user about mobile data or starts the download on
 * Wi-Fi. onDownloadSuccess stores the packet info, size and upgradeable flag that checkUpgradeInfo
 * later reads, and the needUpdate flag is cleared when a download starts or succeeds.
 */
package com.fenrorex.magicpen.settings.activity.upgrade;

import android.content.Context;
import android.text.TextUtils;

import com.fenrorex.logger.Logger;
import com.fenrorex.magicpen.util.DeviceUtils;
import com.fenrorex.magicpen.util.SettingsStore;
import com.fenrorex.magicpen.settings.utils.wifi.WifiController;
import com.fenrorex.universal.mvp.BasePresenter;
import com.fenrorex.upgrade.Upgrade;
import com.fenrorex.upgrade.UpgradeInfo;
import com.fenrorex.upgrade.entity.UpgradeReply;

import java.io.File;
import java.math.BigInteger;

public class UpgradePresenter extends BasePresenter<UpgradeModel, UpgradeView> {
    /**
     * Every view call except the one in showDownloading goes through this field.
     */
    private UpgradeView view;
    private Context context;


    public UpgradePresenter(UpgradeModel model, UpgradeView rootview,Context context) {
        super(model, rootview);
        this.context=context;
        this.view=rootview;
    }

    public void init() {
        checkPendingUpgrade();
        requestUpgradeInfo();
    }

    public void checkUpgrade(){
        checkUpgradeInfo();
    }

    public void onUpgrade4G(UpgradeReply reply){
        view.upgrade4G(reply);
    }

    public void onUpgradeWifi(UpgradeReply reply){
        view.upgradeWifi(reply);
    }

    /**
     * Returns false and tells the view the charge is too low when DeviceUtils reports the battery
     * is not enough; otherwise returns true with no view call.
     */
    public boolean checkElectricity(UpgradeInfo info){
        boolean isEleSufficient=true;
        if(!DeviceUtils.isBatteryEnough(context)){
            view.noElectricity();
            isEleSufficient=false;
        }
        return isEleSufficient;
    }

    public void startDownload(UpgradeInfo info){
        // Clears the pending flag first, so checkPendingUpgrade on a later init does not run
        // checkUpgradeInfo again for a download already started.
        setNeedUpgrade(false);
        mModel.startDownload(info);
    }


    private void checkPendingUpgrade() {
        boolean isPending = SettingsStore.getInstance(context).isNeedUpdate();
        if (isPending) {
            checkUpgradeInfo();
        }
    }

    /**
     * True only when the info is non-null, its packet path is non-empty and that file exists; a
     * null or empty path gives false.
     */
    private boolean isPacketValid(UpgradeInfo upgradeInfo) {
        boolean packetValid = false;
        if (upgradeInfo == null) {
            packetValid = false;
        } else if (!TextUtils.isEmpty(upgradeInfo.getPacketPath())) {
            File file = new File(upgradeInfo.getPacketPath());
            if (file.exists()) {
                packetValid = true;
            } else {
                packetValid = false;
            }
        }
        return packetValid;
    }

    public void requestUpgradeInfo() {
        mModel.clearUpgradeState();
    }

    private void checkUpgradeInfo() {
        boolean needUpgrade = SettingsStore.getInstance(context).isUpgradeable();
        UpgradeInfo upgradeInfo = SettingsStore.getInstance(context).getUpgradeInfo();
        // A stored packet is usable only when the upgradeable flag is set and its file still
        // exists; otherwise the else branch resets the flag and starts a fresh download check.
        if (needUpgrade && upgradeInfo != null && isPacketValid(upgradeInfo)) {
            // A stored packet that is not newer than the installed version is stale: its file is
            // deleted, the flag cleared and a new check started, as in the else branch.
            if (!isNewerVersion(upgradeInfo.getVersion())) {
                if (!TextUtils.isEmpty(upgradeInfo.getPacketPath())) {
                    File file = new File(upgradeInfo.getPacketPath());
                    if (file.exists()) {
                        file.delete();
                    }
                }
                SettingsStore.getInstance(context).setUpgradeable(false);
                view.showLoading();
                mModel.startOrResumeDownload(true);

            } else {
                Logger.log("checkFWUpgrade local upgrade:");
                // A version stored as the literal text "null" cancels the download instead of
                // offering the packet to the view.
                if (upgradeInfo.getVersion().equals("null")) {
				  mModel.cancelDownload();
                } else {
                    view.localUpgrade(upgradeInfo);
                }
            }
        } else {
            Logger.log("checkFWUpgrade check service:");
            SettingsStore.getInstance(context).setUpgradeable(false);
            view.showLoading();
            mModel.startOrResumeDownload(true);

        }
    }

    private boolean isNewerVersion(String newVersion) {
        String curVersion = DeviceUtils.getVersionName(context);
        // Negative means the installed version sorts before the new one, e.g. current 1.9 against
        // new 1.10 compares 9 with 10 as numbers, so the packet counts as newer.
        int better = compareVersions(curVersion, newVersion);
        return better < 0 ? true : false;
    }

    /**
     * Compares dot-separated parts left to right, all-digit parts as BigInteger so 10 beats 9 and
     * long parts cannot overflow, other parts as plain strings. When one list is a prefix of the
     * other the longer wins: 1.2 against 1.2.0 returns 2 - 3 = -1.
     */
    private static int compareVersions(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.min(pa.length, pb.length); i++) {
            int c;
            if (pa[i].matches("\\d+") && pb[i].matches("\\d+")) {
                c = new BigInteger(pa[i]).compareTo(new BigInteger(pb[i]));
            } else {
                c = pa[i].compareTo(pb[i]);
            }
            if (c != 0) {
                return c;
            }
        }
        return pa.length - pb.length;
    }

    public void beginDownload(UpgradeReply upgradeReply){
        mModel.startUpgrade(upgradeReply);
        onDownloadProgress(0);
    }

    void showDownloading(UpgradeReply upgradeReply) {
        mView.showDownloadingView(upgradeReply);
    }

    /**
     * Null replies are ignored. Storage is checked first, using bytes already downloaded against
     * the package size. With enough room, mobile data takes precedence and asks the user through
     * show4gShow, Wi-Fi starts the download at once, and with neither connected nothing happens.
     * Any exception is only printed.
     */
    public void checkDownloadCondition(UpgradeReply upgradeReply){
        if(upgradeReply==null){
            return;
        }
        try{
            long lPackageSize = 1;
            lPackageSize = upgradeReply.getPackageSize();
            Upgrade upgrade=Upgrade.Companion.build(context);
            int haveDownload= upgrade.getHaveDownloadSize(upgradeReply);
            boolean hasRemainCap= DeviceUtils.hasEnoughStorage(haveDownload,lPackageSize);
            if(hasRemainCap){
                if( WifiController.getInstance(context).isMobileDataConnected()){
                    view.show4gShow(upgradeReply);
                }else if( WifiController.getInstance(context).isWifiConnected()){
                    showDownloading(upgradeReply);
                    interceptDownload(false);
                }
            }else{
                view.noCap();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }



    public void interceptDownload(boolean isResume){
        mModel.startOrResumeDownload(isResume);
    }

    public void stopDownload(){
        mModel.pauseDownload();
    }

    public void onDownloadProgress(int percent){
        view.updateDownloadProgress(percent);
    }

    public void onDownloadFail(int error) {
        view.downloadFail(error);
    }

    /**
     * Persists the info, package size and upgradeable=true so the next checkUpgradeInfo finds the
     * local packet and can offer it.
     */
    public void onDownloadSuccess(UpgradeInfo upgradeInfo, long packageSize) {
        setNeedUpgrade(false);
        Logger.log("mjy download upgrade info:" + upgradeInfo);
        SettingsStore.getInstance(context).saveUpgradeInfo(upgradeInfo);
        SettingsStore.getInstance(context).setPackageSize(packageSize);
        SettingsStore.getInstance(context).setUpgradeable(true);
        view.downloadSucc(upgradeInfo);
    }

    public void setNeedUpgrade(boolean needUpgrade) {
        SettingsStore.getInstance(context).setNeedUpdate(needUpgrade);
    }
}
