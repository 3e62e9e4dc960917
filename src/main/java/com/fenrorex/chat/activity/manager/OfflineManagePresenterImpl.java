/*
 * Drives the offline-packet screen. initData registers the model callback, checks for updates,
 * builds the adapter from the current packet list and shows free storage. Tapping a row's state
 * icon starts or pauses a download according to the icon's tag, and the delete button removes the
 * packet and reloads the list. On Wi-Fi a download starts directly; on mobile data it waits for
 * the user to confirm in a dialog. Refreshes from the model rebuild the rows but keep each row's
 * edit state.
 */
package com.fenrorex.chat.activity.manager;

import android.content.Intent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenrorex.ai.local.db.dao2.LocalPacket;
import com.fenrorex.ai.local.impl.ICallback;
import com.fenrorex.chat.R;
import com.fenrorex.chat.adapter.DownloadAdapter;
import com.fenrorex.chat.entity.DownOfflineLangItem;
import com.fenrorex.chat.storage.LocalLanguageUtil;
import com.fenrorex.chat.timeout.ClickThrottle;
import com.fenrorex.chat.timeout.MessageConverter;
import com.fenrorex.logger.Logger;
import com.fenrorex.universal.audio.NetworkUtils;
import com.fenrorex.universal.mvp.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class OfflineManagePresenterImpl extends BasePresenter<OfflineManageModel, OfflineManageView> implements OfflinePresenter {

    private DownloadAdapter adapter;
    private List<DownOfflineLangItem> packetList;

    public OfflineManagePresenterImpl(OfflineManageModel iModel, OfflineManageView iView) {
        super(iModel, iView);
    }

    @Override
    public void initData(Intent intent) {
        super.initData(intent);
        setupCallback();
        mModel.checkForUpdate();
        packetList = mModel.getPacketList();
        adapter = new DownloadAdapter(packetList);
        mView.setupList(adapter);
        bindItemClicks();
        mView.showFreeSize(MessageConverter.getFreeStorageText(mView.getContext()));
    }


    private void bindItemClicks() {
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // State icon tag 0 or 2 starts a download, throttled against repeat taps. Tag 1
                // pauses it, sets the packet state to 2 and redraws the list.
                DownOfflineLangItem item = (DownOfflineLangItem) adapter.getItem(position);
                if (item != null) {
                    if (view.getId() == R.id.item_img_down_state) {
                        if (view.getTag() != null && view.getTag() instanceof Integer) {
                            int stateTag = (int) view.getTag();
                            if (stateTag == 0 ||
                                    stateTag == 2) { //still not download

                                if (!ClickThrottle.isRepeatClick(R.id.item_img_down_state)) {
                                    if (item.getPacket() != null) {
                                        handleDownload(item);
                                    }
                                }


                            } else if (stateTag == 1) { //pause
                                if (item.getPacket() != null) {
                                    mModel.pauseDownload(item.getPacket());
                                    item.getPacket().setState(2); //更改状态

                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    } else if (view.getId() == R.id.item_btn_delete) {
                        if (item.getPacket() != null) {
                            // The packet is deleted and the list is reloaded from the model, then
                            // the screen leaves edit mode. The old item's packet is reset to state
                            // 0 before a redraw.
                            mModel.delete(item.getPacket());
                            packetList = mModel.getPacketList();
                            adapter.setNewData(packetList);
                            mView.resetEditState();

                            item.getPacket().setState(0);
                            adapter.notifyDataSetChanged();

                        }
                    }
                }

            }
        });
    }

    /**
     * When connected on Wi-Fi, the packet is passed on and marked state 1. On mobile data a
     * confirmation dialog is shown instead. Any other network type is only logged, and with no
     * connection the network error message is shown.
     */
    private void handleDownload(DownOfflineLangItem item) {
        if (NetworkUtils.INSTANCE.isNetworkConnected(mView.getContext())) {
            if (MessageConverter.isWifiConnected(mView.getContext())) {//wifi 直接下载
                startDownloadIfAllowed(item.getPacket());
                item.getPacket().setState(1); //loading
                adapter.notifyDataSetChanged();
            } else {//拨号等网络下载
                if (MessageConverter.isMobileNetwork(mView.getContext())) {//提示确定框
                    mView.showDeleteConfirm(item.getPacket());
                } else {
                    Logger.error("download offline fail network unknown type");
                }
            }
        } else {
            mView.showMessage(mView.getContext().getString(R.string.network_error));
        }
    }

    /**
     * onRefresh wraps each packet in an item with edit state 0. mergeEditStates then carries over
     * the edit state from the adapter's current rows. A null list shows nothing, and onUpdate is
     * ignored.
     */
    private void setupCallback() {
        mModel.setCallback(new ICallback() {

            @Override
            public void onUpdate(int state) {

            }

            @Override
            public void onRefresh(List<LocalPacket> list) {
                Logger.info("onRefresh localPacket list");
                List<DownOfflineLangItem> langItems = new ArrayList<>();
                if (list != null) {
                    for (LocalPacket packet : list) {
                        DownOfflineLangItem item = new DownOfflineLangItem();
                        item.setEidtState(0);
                        item.setPacket(packet);
                        langItems.add(item);
                    }
                }
                List<DownOfflineLangItem> items = LocalLanguageUtil.mergeEditStates(adapter.getData(), langItems); //保留编辑状态

                if (list != null) {
                    if (mView != null) {
                        mView.showPackets(adapter, items);
                    }
                }
            }
        });
    }

    /**
     * 开始下载（有网络的环境下才进行下载）
     *
     * @param packet
     */
    private void startDownloadIfAllowed(LocalPacket packet) {
        // A packet in state 4 only shows the download-completed message. Otherwise it downloads
        // when connected and not on mobile data, asks for confirmation on mobile data, and shows
        // the network error message when offline.
        if (packet != null) {
            if (packet.getState() == 4) {
                mView.showMessage(mView.getContext().getString(R.string.offline_downcompleted_toast));
            } else {
                if (NetworkUtils.INSTANCE.isNetworkConnected(mView.getContext())) {
                    if (MessageConverter.isMobileNetwork(mView.getContext())) {//提示确定框,否则直接下载
                        mView.showDeleteConfirm(packet);
                    } else {
                        mModel.download(packet);
                    }
                } else {
                    mView.showMessage(mView.getContext().getString(R.string.network_error));
                }
            }
        }
    }

    /**
     * Called from the confirmation dialog; downloads with no further state or network checks.
     */
    public void downloadPacket(LocalPacket packet) {//确定之后的下载
        mModel.download(packet);
    }


    /**
     * 进入编辑模式
     */
    public void enterEditMode() {
        // Every row's edit state is set to 1 and the list is redrawn; packetList then refers to
        // the adapter's data.
        packetList = adapter.getData();
        for (DownOfflineLangItem item : packetList) {
            item.setEidtState(1);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * packetList is pointed at the adapter's current data, so the items shown are cleared.
     */
    public void exitEditMode() {
        packetList = adapter.getData();
        for (DownOfflineLangItem item : packetList) {
            item.setEidtState(0);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
