/*
 * Operations the offline-packet screen needs from its data layer: download, pause, delete, list
 * packets, check for updates and register a callback.
 */
package com.fenrorex.chat.activity.manager;

import com.fenrorex.ai.local.db.dao2.LocalPacket;
import com.fenrorex.ai.local.impl.ICallback;
import com.fenrorex.chat.entity.DownOfflineLangItem;
import com.fenrorex.universal.mvp.IModel;

import java.util.List;

interface OfflineManageModel extends IModel {
    void download(LocalPacket packet);
    void delete(LocalPacket packet);
    List<DownOfflineLangItem> getPacketList();

    void checkForUpdate();
    void pauseDownload(LocalPacket packet);

    void setCallback(ICallback callback);
}
