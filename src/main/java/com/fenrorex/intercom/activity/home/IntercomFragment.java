/*
 * Fragment host of the same intercom channel screen, using the same layout, title bar and contract
 * as the activity. Unlike the activity, it is not injected: setupFragmentComponent builds the
 * model and presenter by hand and sets the presenter's context itself. initView inflates the
 * layout and binds the title bar, and the presenter calls back through setAdapter, refreshView,
 * setAudioEnableView and showMuteConfirm.
 */
package com.fenrorex.intercom.activity.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrorex.common.activity.TitleBar;
import com.fenrorex.common.view.CenterDialog;
import com.fenrorex.common.view.DialogBuilder;
import com.fenrorex.intercom.IntercomAdapter;
import com.fenrorex.intercom.R;
import com.fenrorex.intercom.view.MyStaggeredGridLayoutManager;
import com.fenrorex.universal.activity.BaseFragment;
import com.fenrorex.universal.di.component.AppComponent;

public class IntercomFragment extends BaseFragment<IntercomPresenter> implements IntercomContract.IIntercomView {
    private RecyclerView recyclerView;
    private TitleBar titlebarHelper;

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showMessage(String message) {

    }

    @Override
    public void launchActivity(Intent intent) {
        this.startActivity(intent);
    }

    @Override
    public void launchActivityForResult(Intent intent, int requestCode) {
        // Called on the fragment, so the result is delivered to this fragment's onActivityResult.
        this.startActivityForResult(intent, requestCode);
    }

    @Override
    public void killMyself() {

    }

    @Override
    public void setupFragmentComponent(AppComponent appComponent) {
        // Built directly instead of injected. The presenter's mContext is assigned here because no
        // injector sets it, and the presenter reads it for hints, strings and intents.
        IntercomModel model = new IntercomModel(getContext());
        mPresenter = new IntercomPresenter(model, this);
        mPresenter.mContext = getContext();
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so the inflated root is returned without being attached to
        // container.
        View rootView = inflater.inflate(R.layout.intercom_activity, container, false);
        initContextView(rootView);
        return rootView;
    }

    @Override
    public void setData(Object data) {

    }

    private void initContextView(View rootView) {
        recyclerView = rootView.findViewById(R.id.recycleview);
        View title = rootView.findViewById(R.id.title);
        // Needs the host activity; the right icon toggles audio through the presenter.
        titlebarHelper = new TitleBar(getActivity(), title);
        titlebarHelper.setTitleBar(getString(R.string.title_intercom), null, R.drawable.icm_audio_on,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPresenter.audioEnabled();
                    }
                });
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void setAdapter(IntercomAdapter adapter) {
        // Two-column vertical staggered grid; recyclerView must already have been found by
        // initView.
        StaggeredGridLayoutManager sgl = new MyStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(sgl);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void refreshView(final IntercomAdapter adapter) {
        // Refreshes may come from the presenter's Timer thread, so they go through the activity's
        // UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void setAudioEnableView(final int resId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                titlebarHelper.setRightIcon1Resource(resId);
            }
        });
    }

    @Override
    public void showMuteConfirm() {
        // Same dialog flow as the activity: cancel closes it, confirm mutes audio through the
        // presenter, and the back key or outside taps cannot cancel it.
        DialogBuilder dialogBuilder = new DialogBuilder(getContext());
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
        muteDialog.setCancelable(false);
        muteDialog.show();
    }

    /**
     * Fragment version of runOnUiThread. When the fragment has no activity, getActivity returns
     * null and the action is silently dropped, so timer ticks after detaching do nothing.
     */
    private void runOnUiThread(Runnable action) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(action);
        }
    }
}
