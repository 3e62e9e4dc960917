package com.fenrorex.magicpen.settings.activity.upgrade;

import com.fenrorex.universal.mvp.IView;
import com.fenrorex.upgrade.UpgradeInfo;
import com.fenrorex.upgrade.entity.UpgradeReply;

/**
 * Screen callbacks the upgrade presenter drives: dialogs for unmet battery or storage conditions,
 * upgrade offers by network type, local packages, download progress, and the download result.
 */
public interface UpgradeView extends IView {


    void noElectricity();

    void noCap();


    void upgrade4G(UpgradeReply reply);

    void show4gShow(UpgradeReply reply);

    void upgradeWifi(UpgradeReply reply);

    void localUpgrade(UpgradeInfo upgradeInfo);


    void updateDownloadProgress(int progress);

    void showDownloadingView(UpgradeReply mCurrentReply);

    void downloadFail(int errCode);

    void downloadSucc(final UpgradeInfo upgradeInfo);

}
