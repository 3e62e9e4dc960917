/*
 * Model operations for the upgrade screen: check or resume a download, start the upgrade, pause,
 * cancel, and clear the upgrade state.
 */
package com.fenrorex.magicpen.settings.activity.upgrade;

import com.fenrorex.universal.mvp.IModel;
import com.fenrorex.upgrade.UpgradeInfo;
import com.fenrorex.upgrade.entity.UpgradeReply;

public interface UpgradeModel extends IModel {

    void startOrResumeDownload(boolean needIntercept);

    void clearUpgradeState();
    void startUpgrade(UpgradeReply reply);
    void pauseDownload();
    void startDownload(UpgradeInfo upgradeInfo);
    void cancelDownload();

}
