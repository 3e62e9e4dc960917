/*
 * Screen that lists offline language packets and lets the user toggle an edit mode and confirm
 * downloads. setupActivityComponent builds the model and presenter, and the presenter then fills
 * this screen through setupList, showPackets, showFreeSize, showDeleteConfirm and resetEditState.
 * The edit button keeps its mode in its view tag: 0 for normal and 1 for editing. The intercom
 * hardware key is passed to a dialog helper.
 */
package com.fenrorex.chat.activity.manager;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenrorex.ai.local.db.dao2.LocalPacket;
import com.fenrorex.chat.R;
import com.fenrorex.chat.adapter.DownloadAdapter;
import com.fenrorex.chat.entity.DownOfflineLangItem;
import com.fenrorex.chat.timeout.ClickThrottle;
import com.fenrorex.chat.view.ListDivider;
import com.fenrorex.common.Device;
import com.fenrorex.common.utils.JumpConvDialogHelper;
import com.fenrorex.common.utils.KeyEventHandler;
import com.fenrorex.common.view.CenterDialog;
import com.fenrorex.common.view.DialogBuilder;
import com.fenrorex.universal.activity.BaseActivity;
import com.fenrorex.universal.di.component.AppComponent;

import java.util.List;

public class OfflineFileManageActivity extends BaseActivity<OfflineManagePresenterImpl> implements OfflineManageView, View.OnClickListener {

    private RecyclerView recyclerView;
    private TextView freeSizeView;
    private TextView editView;
    /**
     * Assigned in initData; dispatchKeyEvent relies on it whenever the intercom key arrives.
     */
    private KeyEventHandler intercomHelper;

    @Override
    public void setupActivityComponent(AppComponent appComponent) {
        OfflineManageModelImpl manageModel = new OfflineManageModelImpl(this);
        mPresenter = new OfflineManagePresenterImpl(manageModel, this);

    }

    @Override
    public int initContextView(Bundle bundle) {
        return R.layout.activity_offlinemanage;
    }

    @Override
    public void initData(Bundle bundle) {
        recyclerView = (RecyclerView) findViewById(R.id.recycleview);
        freeSizeView = (TextView) findViewById(R.id.tv_freesize);
        editView = (TextView) findViewById(R.id.tv_ok);
        editView.setTextColor(getColor(R.color.offline_manager_tv_color));
        editView.setOnClickListener(this);
        editView.setVisibility(View.VISIBLE);
        // Tag 0 means not editing; toggleEditMode and resetEditState read and write this tag to
        // keep the label and mode in step.
        editView.setTag(0);
        editView.setText(getString(R.string.offline_edit));
        findViewById(R.id.linear_left).setOnClickListener(this);
        intercomHelper = new JumpConvDialogHelper(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_ok) {
            // Repeated taps on the edit button are ignored by the throttle, so the mode cannot
            // flip twice in a row.
            if (!ClickThrottle.isRepeatClick(R.id.tv_ok)) {
                toggleEditMode(v);
            }
        } else if (v.getId() == R.id.linear_left) {
            finish();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Events whose key code equals the device's intercom key go to the helper, and its result
        // is returned. All other keys use default dispatch.
        if (event.getKeyCode() == Device.build().getKEY_INTERCOM()) {
            return intercomHelper.onKeyEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Tag 0 enters edit mode, shows the cancel label and sets tag 1; tag 1 does the reverse. A
     * missing or non-Integer tag enters edit mode without touching the label or tag.
     */
    private void toggleEditMode(View view) {
        if (view.getTag() != null && view.getTag() instanceof Integer) {
            int tag = (int) view.getTag();
            if (tag == 0) {
                mPresenter.enterEditMode();
                editView.setText(getString(R.string.offline_canceledit));
                view.setTag(1);
            } else if (tag == 1) {
                mPresenter.exitEditMode();
                editView.setText(getString(R.string.offline_edit));
                view.setTag(0);
            }

        } else {
            mPresenter.enterEditMode();
        }
    }

    @Override
    public void setupList(DownloadAdapter adapter) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.addItemDecoration(new ListDivider(10));
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void showPackets(final BaseQuickAdapter adapter, final List<DownOfflineLangItem> list) {
        if (adapter != null) {
            // The list is swapped on the UI thread, so the model callback can call this from any
            // thread; a null adapter is ignored.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.setNewData(list);
                }
            });
        }
    }

    @Override
    public void showDeleteConfirm(final LocalPacket packet) {
        // The presenter calls this before a download on mobile data. The confirm button calls
        // downloadPacket and closes the dialog; cancel only closes it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogBuilder dialogBuilder = new DialogBuilder(OfflineFileManageActivity.this);
                CenterDialog dialog = dialogBuilder.showTwoButtonDialog(new CenterDialog.OnCenterItemClickListener() {
                    @Override
                    public void OnCenterItemClick(CenterDialog dialog, View view) {
                        if (view.getId() == R.id.tv_delete_ok) {
                            mPresenter.downloadPacket(packet);
                            dialog.dismiss();
                        } else if (view.getId() == R.id.tv_cancel) {
                            dialog.dismiss();
                        }
                    }
                }, getString(R.string.offline_cancel), getString(R.string.offline_sure), getString(R.string.upgrade_net_comfirm));

                dialog.show();
            }
        });
    }

    @Override
    public void showFreeSize(String size) {
        String strFormat = getString(R.string.offline_freesize);
        // The size string is put into the offline_freesize format resource.
        String value = String.format(strFormat, size);
        freeSizeView.setText(value);
    }

    @Override
    public void resetEditState() {
        // Does nothing before initData has found editView. Otherwise it leaves edit mode in the
        // presenter and restores the label and tag, so the next tap enters edit mode again; the
        // presenter calls this after a delete.
        if (editView != null) {
            mPresenter.exitEditMode();
            editView.setText(getString(R.string.offline_edit));
            editView.setTag(0);
        }
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public Context getContext() {
        // The presenter uses this Context for strings, network checks and free storage text.
        return this;
    }
}
