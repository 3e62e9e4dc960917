/*
 * Calls the offline-packet presenter makes on its screen: set up and refill the list, confirm a
 * download, show free storage, supply a Context and leave edit mode.
 */
package com.fenrorex.chat.activity.manager;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenrorex.ai.local.db.dao2.LocalPacket;
import com.fenrorex.chat.adapter.DownloadAdapter;
import com.fenrorex.chat.entity.DownOfflineLangItem;
import com.fenrorex.universal.mvp.IView;

import java.util.List;

interface OfflineManageView extends IView {
    void showPackets(BaseQuickAdapter adapter, List<DownOfflineLangItem> list);
    void showDeleteConfirm(LocalPacket packet);
    void setupList(DownloadAdapter adapter);
    void showFreeSize(String std);

    Context getContext();

    void resetEditState();
}
