/*
 * Fragment form of the collection screen, hosting the same conv_single layout and acting as
 * CollectionView for a CollectionPresenter2 built through CollectionModelImpl. The model is
 * created in setupFragmentComponent, views are bound in initView rather than initData, and the
 * presenter receives stopAll from the back click, the key helper overrides and onStop. exportCsv
 * pulls every item from the presenter, runs CsvExporter and reports its result code in dialogs. A
 * private runOnUiThread forwards UI work to the host activity and drops it while the fragment has
 * none.
 */
package com.fenrorex.chat.activity.collection;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrorex.chat.R;
import com.fenrorex.chat.adapter.CollectionAdapter;
import com.fenrorex.chat.entity.CollectionEntity;
import com.fenrorex.chat.storage.CsvExporter;
import com.fenrorex.chat.timeout.ClickThrottle;
import com.fenrorex.chat.timeout.MessageConverter;
import com.fenrorex.common.activity.TitleBar;
import com.fenrorex.common.utils.JumpConvDialogHelper;
import com.fenrorex.common.view.CenterDialog;
import com.fenrorex.common.view.DialogBuilder;
import com.fenrorex.logger.Logger;
import com.fenrorex.universal.activity.BaseFragment;
import com.fenrorex.universal.di.component.AppComponent;

import java.util.List;

/**
 * setData, launchActivity, launchActivityForResult and killMyself are empty, so those IView calls
 * have no effect here.
 */
public class CollectionFragment extends BaseFragment<CollectionPresenter2> implements CollectionView, View.OnClickListener {


    private TitleBar titleBar;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private RelativeLayout splashLayout;
    private TextView splashTextOne;
    private TextView splashTextTwo;



    @Override
    public void setupFragmentComponent(AppComponent appComponent) {

        // The model takes its context from this fragment's getActivity(), which is null until the
        // fragment is attached to a host.
        CollectionModelImpl model = new CollectionModelImpl(this);
        mPresenter = model.createPresenter();
        // Keep-screen-on is switched off through the fragment's context.
        MessageConverter.setKeepScreenOn(CollectionFragment.this.getContext(), false);
    }


    @Override
    public void setData(Object data) {

    }

    @Override
    public void showMessage(String message) {
        // Shows the message as a short toast on the fragment's context.
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void launchActivity(Intent intent) {

    }

    @Override
    public void launchActivityForResult(Intent intent, int requestCode) {

    }

    @Override
    public void killMyself() {

    }


    /**
     * Left empty because views are bound in initView, which holds the inflated root.
     */
    @Override
    public void initData(Bundle arg) {
    }

    private void initViews(View view1) {

        View titleLayout = view1.findViewById(R.id.title);

        titleBar = new TitleBar(this.getActivity(), titleLayout);
        // The title uses title_collect rather than the activity's collection_title; the icon runs
        // exportCsv without the 500 ms guard applied in onClick.
        titleBar.setTitleBar(getString(R.string.title_collect), null, R.mipmap.ic_nav_export, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CollectionFragment.this.exportCsv();

            }
        });
        recyclerView = (RecyclerView) view1.findViewById(R.id.page_chating_content);
        refreshLayout = (SwipeRefreshLayout) view1.findViewById(R.id.swiperefresh);
        // The shared layout's bottom bar is hidden, leaving only the list and splash.
        view1.findViewById(R.id.linear_bottom).setVisibility(View.GONE);
        refreshLayout.setEnabled(true);

        splashLayout = (RelativeLayout) view1.findViewById(R.id.rt_splash);
        splashTextOne = (TextView) view1.findViewById(R.id.tv_splash1);
        splashTextTwo = (TextView) view1.findViewById(R.id.tv_splash2);
        // Only the second splash line is shown, carrying the collect_splash string.
        splashTextOne.setVisibility(View.GONE);
        splashTextTwo.setText(getString(R.string.collect_splash));
        this.initListeners();
    }

    private void initListeners() {

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPresenter.loadMore();
                // The spinner is cleared straight after loadMore is requested, regardless of its
                // outcome.
                refreshLayout.setRefreshing(false);
            }
        });
        // Both overrides call stopAll before the helper's default jump and long-press behaviour;
        // the null checks cover a missing presenter.
        JumpConvDialogHelper keyHandler = new JumpConvDialogHelper(CollectionFragment.this.getContext()) {
            @Override
            public void jumpToPhototranslation() {
                if (mPresenter != null) {
                    mPresenter.stopAll();
                }

                super.jumpToPhototranslation();
            }

            @Override
            public void onKeyLongPress() {
                if (mPresenter != null) {
                    mPresenter.stopAll();
                }
                super.onKeyLongPress();

            }
        };
    }


    @Override
    public void setCollectionAdapter(CollectionAdapter adapter) {

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(CollectionFragment.this.getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void scrollToBottom() {
        // A null adapter throws inside the try; the exception is printed and the splash is left
        // unchanged.
        try {
            if (recyclerView != null) {
                // With 5 items targetPos is 4, the list scrolls there and the splash hides; with
                // none it is -1 and the splash shows.
                int targetPos = recyclerView.getAdapter().getItemCount() - 1;
                if (targetPos >= 0) {
                    recyclerView.scrollToPosition(targetPos);
                    hideSplash();
                } else {
                    showSplash();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }


    @Override
    public void showSplash() {
        // Goes through the private runOnUiThread, so nothing happens while the fragment has no
        // host activity.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CollectionFragment.this.splashLayout.setVisibility(View.VISIBLE);
            }
        });
    }


    @Override
    public void hideSplash() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CollectionFragment.this.splashLayout.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.linear_left) {// back button on the left
            // Only stops the presenter; unlike the activity, nothing is finished here.
            mPresenter.stopAll();

        } else if (v.getId() == R.id.chat_title_right_img) {
            // Clicks on the export icon within 500 ms of the previous one, tracked per view id,
            // return early.
            if (ClickThrottle.isRepeatClickWithin(R.id.chat_title_right_img, 500L)) {
                return;
            }

            CollectionFragment.this.exportCsv();

        }
    }

    /**
     * Single-button prompt whose OK and cancel ids both just cancel; posted through the private
     * runOnUiThread, so it is dropped when detached.
     */
    void showPromptDialog(final String message) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogBuilder builder = new DialogBuilder(CollectionFragment.this.getActivity());
                builder.showSingleButtonPrompt(new CenterDialog.OnCenterItemClickListener() {
                    @Override
                    public void OnCenterItemClick(CenterDialog dialog, View
                            view) {
                        if (view.getId() == R.id.tv_delete_ok) {

                            dialog.cancel();
                        } else if (view.getId() == R.id.tv_cancel) {
                            dialog.cancel();
                        }
                    }
                }, message, getString(R.string.chat_dialog_ok)).show();

            }
        });
    }


    private void exportCsv() {

        // A null or empty list from the presenter leads to the no-message prompt instead of an
        // export.
        List<CollectionEntity> collectionList = this.mPresenter.getAllCollections();
        if (collectionList != null && collectionList.size() > 0) {
            CsvExporter csvUtils = new CsvExporter();
            // Result codes: 0 shows the success prompt, 2009 posts the storage-full dialog and
            // logs, any other code shows nothing.
            csvUtils.exportCollection(CollectionFragment.this.getContext(), collectionList, new CsvExporter.ExportCallback() {
                @Override
                public void onExportFinished(int ret) {
                    if (ret == 0) {
                        CollectionFragment.this.showPromptDialog(CollectionFragment.this.getString(R.string.chat_to_csv_ok_collection));
                    } else if (ret == 2009) {
                        // storage is full: offer to open the clear-storage screen
                        CollectionFragment.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DialogBuilder builder = new DialogBuilder(CollectionFragment.this.getActivity());
                                builder.showSingleButtonPrompt(new CenterDialog.OnCenterItemClickListener() {
                                    @Override
                                    public void OnCenterItemClick(CenterDialog dialog, View
                                            view) {
                                        if (view.getId() == R.id.tv_delete_ok) {
                                            // Implicit intent for the clear-storage action with
                                            // the default category, started from the fragment
                                            // before the dialog is cancelled.
                                            Intent intent = new Intent("com.fenrorex.settings.ClearStoreActivity");
                                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                                            CollectionFragment.this.startActivity(intent);
                                            dialog.cancel();
                                        } else if (view.getId() == R.id.tv_cancel) {
                                            dialog.cancel();
                                        }
                                    }
                                }, CollectionFragment.this.getString(R.string.chat_to_csv_store_full), CollectionFragment.this.getString(R.string.chat_dialog_ok)).show();
                            }
                        });
                        // Logged only for the 2009 code.
                        Logger.info("report csv error");
                    }
                }
            });
        } else {
            this.showPromptDialog(this.getString(R.string.chat_to_csv_no_msg));

        }
    }

    @Override
    public void confirmDelete(final int position) {
        // Built on getContext() and shown directly, so it needs an attached fragment and the UI
        // thread.
        DialogBuilder builder = new DialogBuilder(getContext());
        builder.showMessageDialog(new CenterDialog.OnCenterItemClickListener() {
            @Override
            public void OnCenterItemClick(CenterDialog dialog, View
                    view) {
                if (view.getId() == R.id.tv_delete_ok) {
                    // The position goes unchanged to deleteItem only on the OK id; cancel just
                    // closes the dialog.
                    mPresenter.deleteItem(position);
                    dialog.cancel();
                } else if (view.getId() == R.id.tv_cancel) {
                    dialog.cancel();
                }
            }
        }, CollectionFragment.this.getString(R.string.collection_delect)).show();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the presenter every time the fragment stops; the null check covers a setup that
        // never ran.
        if(mPresenter != null){
            mPresenter.stopAll();

        }
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false, so attaching the returned root is left to the caller; views are
        // bound before it is returned.
        View inflate = inflater.inflate(R.layout.conv_single, container, false);

        this.initViews(inflate);
        return inflate;
    }




    /**
     * Forwards to the host activity's runOnUiThread, silently dropping the runnable when
     * getActivity() is null.
     */
    private void runOnUiThread(Runnable r) {
        Activity a = this.getActivity();
        if(a != null) {

            a.runOnUiThread(r);
        }
    }



}
