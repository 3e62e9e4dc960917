/*
 * Backs the offline-packet screen by passing each operation to the LocalManager obtained from
 * LocalLanguageUtil, and wraps each returned packet in a list item that starts out of edit mode.
 */
package com.fenrorex.chat.activity.manager;

import android.content.Context;

import com.fenrorex.ai.local.db.dao2.LocalPacket;
import com.fenrorex.ai.local.impl.ICallback;
import com.fenrorex.ai.local.impl.LocalManager;
import com.fenrorex.chat.entity.DownOfflineLangItem;
import com.fenrorex.chat.storage.LocalLanguageUtil;

import java.util.ArrayList;
import java.util.List;

public class OfflineManageModelImpl implements OfflineManageModel {

    /**
     * onDestroy sets this to null; after that, download, pauseDownload, getPacketList and
     * setCallback do nothing.
     */
    private LocalManager localManager;

    public OfflineManageModelImpl(Context context) {
        localManager = LocalLanguageUtil.getLocalManager(context);
    }

    @Override
    public void download(LocalPacket packet) {
        if (localManager != null) {
            localManager.startDownload(packet);
        }
    }

    @Override
    public void pauseDownload(LocalPacket packet) {
        if (localManager != null) {
            localManager.pauseDownload(packet);
        }
    }

    @Override
    public void checkForUpdate() {
        localManager.checkUpdate();//检查是否有新的下载
    }

    @Override
    public void delete(LocalPacket packet) {
        // The packet is removed by its language id, not by the packet object.
        localManager.deletePacket(packet.getLangId());
    }

    /**
     * Returns null when the manager or its list is null. Otherwise it returns a new list with one
     * item per packet, each in edit state 0.
     */
    @Override
    public List<DownOfflineLangItem> getPacketList() {
        if (localManager != null) {
            List<LocalPacket> list = localManager.getPacketList();
            List<DownOfflineLangItem> langItems = new ArrayList<>();
            if (list != null) {
                for (LocalPacket packet : list) {
                    DownOfflineLangItem item = new DownOfflineLangItem();
                    item.setEidtState(0);
                    item.setPacket(packet);
                    langItems.add(item);
                }
                return langItems;
            }
        }
        return null;
    }

    @Override
    public void setCallback(ICallback callback) {
        if (localManager != null) {
            localManager.setCallback(callback);
        }
    }

    @Override
    public void onDestroy() {
        localManager = null;
    }
}
