/*
 * Activity host of the intercom channel screen, reached through its router path. Dagger injects
 * the presenter in setupActivityComponent, and initData then wires the title bar, whose right icon
 * toggles audio through the presenter. The presenter drives the view back through the contract
 * methods. It hands over the adapter, asks for list refreshes and icon changes from any thread,
 * and asks for the mute confirmation dialog.
 */
package com.fenrorex.intercom.activity.home;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;

import com.fenrorex.common.activity.TitleBar;
import com.fenrorex.common.utils.LocaleUtils;
import com.fenrorex.common.view.CenterDialog;
import com.fenrorex.common.view.DialogBuilder;
import com.fenrorex.intercom.IntercomAdapter;
import com.fenrorex.intercom.R;
import com.fenrorex.intercom.activity.IntercomTitleActivity;
import com.fenrorex.intercom.view.MyStaggeredGridLayoutManager;
import com.fenrorex.universal.di.component.AppComponent;

@Route(path = "/intercom/main")
public class IntercomActivity extends IntercomTitleActivity<IntercomPresenter> implements IntercomContract.IIntercomView {

    private RecyclerView recyclerView;
    private TitleBar titlebarHelper;

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void setupActivityComponent(AppComponent appComponent) {
        // The superclass setup runs first. The built component then injects this activity, which
        // fills mPresenter before the click handlers use it.
        super.setupActivityComponent(appComponent);
        DaggerIntercomComponent.builder()
                .appComponent(appComponent)
                .intercomModule(new IntercomModule(getApplicationContext(), this))
                .build()
                .inject(this);
    }

    @Override
    public int initContextView(Bundle savedInstanceState) {
        return R.layout.intercom_activity;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        recyclerView = findViewById(R.id.recycleview);
        View title = findViewById(R.id.title);
        titlebarHelper = new TitleBar(this, title);
        titlebarHelper.setTitleBar(getString(R.string.title_intercom), null, R.drawable.icm_audio_on,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPresenter.audioEnabled();
                    }
                });
        // Shows the low-storage prompt; confirming it closes the activity.
        LocaleUtils.showLowStorageDialog(this, new DialogBuilder.ConfirmCallback() {
            @Override
            public void onConfirm() {
                finish();
            }
        });
    }

    @Override
    public void setAdapter(IntercomAdapter adapter) {
        // Two columns, stacked vertically.
        StaggeredGridLayoutManager sgl = new MyStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(sgl);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void refreshView(final IntercomAdapter adapter) {
        // Posted to the UI thread because the presenter also calls this from its one-second Timer
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void setAudioEnableView(final int resId) {
        // May be called off the UI thread, so the icon change is posted.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                titlebarHelper.setRightIcon1Resource(resId);
            }
        });
    }

    @Override
    public void showMuteConfirm() {
        DialogBuilder dialogBuilder = new DialogBuilder(this);
        // Cancel only closes the dialog; only the confirm button mutes audio through the
        // presenter, which then updates the title icon.
        Dialog muteDialog = dialogBuilder.showPromptDialog(new CenterDialog.OnCenterItemClickListener() {
            @Override
            public void OnCenterItemClick(CenterDialog dialog, View view) {
                int vId = view.getId();
                if (vId == R.id.tv_cancel) {
                    dialog.dismiss();
                } else if (vId == R.id.tv_delete_ok) {
                    mPresenter.confirmAudioMute();
                    dialog.dismiss();
                }
            }
        }, getString(R.string.prompt_entry_icm_mute));
        // Not cancelable, so the back key and outside taps do nothing; the dialog closes only
        // through its two buttons.
        muteDialog.setCancelable(false);
        muteDialog.show();
    }
}
