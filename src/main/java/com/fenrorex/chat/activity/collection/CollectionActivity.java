/*
 * Screen listing saved collection items, acting as the CollectionView for a CollectionPresenter2
 * built through CollectionModelImpl. Setup creates the model with this activity as its view,
 * initData then wires the layout, and the list adapter arrives through setCollectionAdapter while
 * scrollToBottom toggles the empty-list splash. The title-bar icon and the throttled click handler
 * both run exportCsv, which asks the presenter for every item and reports the CsvExporter result
 * code in dialogs. Leaving by back click, swipe, photo-translation jump or long key press first
 * calls the presenter's stopAll.
 */
package com.fenrorex.chat.activity.collection;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrorex.chat.R;
import com.fenrorex.chat.activity.BaseChatSwipeMVPActivity;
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
import com.fenrorex.universal.di.component.AppComponent;

import java.util.List;

/**
 * Registered through the ARouter route annotation so it can be opened by path; it also implements
 * View.OnClickListener for the back and export view ids checked in onClick.
 */
@Route(path = "/favorite/main")
public class CollectionActivity extends BaseChatSwipeMVPActivity<CollectionPresenter2> implements CollectionView, View.OnClickListener {


    private TitleBar titleBar;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private RelativeLayout splashLayout;
    private TextView splashTextOne;
    private TextView splashTextTwo;

    /**
     * Assigned in initListeners, so dispatchKeyEvent expects initData to have run before keys
     * arrive.
     */
    private JumpConvDialogHelper keyHandler;


    @Override
    public void setupActivityComponent(AppComponent appComponent) {
        super.setupActivityComponent(appComponent);
        // The model's constructor calls getActivity() on this view, which returns this activity,
        // so the model and its repositories are built here before any view is bound.
        CollectionModelImpl model = new CollectionModelImpl(this);
        mPresenter = model.createPresenter();
        // Keep-screen-on is switched off for this screen and switched back on in onDestroy.
        MessageConverter.setKeepScreenOn(this, false);
    }


    @Override
    public int initContextView(Bundle savedInstanceState) {
        // Same conv_single layout as CollectionFragment; initViews hides its bottom bar.
        return R.layout.conv_single;
    }


    @Override
    protected void onRestart() {
        super.onRestart();

        // Each return from the stopped state reloads through the presenter with -1; the null check
        // covers a presenter that setup never created.
        if (mPresenter != null)
            mPresenter.reloadFrom(-1L);
    }

    @Override
    public void initData(Bundle arg) {
        // Views are looked up here because initContextView only returns the layout id.
        initViews();
    }

    private void initViews() {
        View titleLayout = findViewById(R.id.title);

        titleBar = new TitleBar(getActivity(), titleLayout);
        // The export icon on the right of the title bar runs the same exportCsv as the
        // chat_title_right_img click, but without the 500 ms repeat-click guard.
        titleBar.setTitleBar(getString(R.string.collection_title), null, R.mipmap.ic_nav_export, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CollectionActivity.this.exportCsv();

            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.page_chating_content);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);
        // The layout's bottom bar is hidden, leaving only the list and the splash area.
        findViewById(R.id.linear_bottom).setVisibility(View.GONE);
        refreshLayout.setEnabled(true);

        splashLayout = (RelativeLayout) CollectionActivity.this.findViewById(R.id.rt_splash);
        splashTextOne = (TextView) CollectionActivity.this.findViewById(R.id.tv_splash1);
        splashTextTwo = (TextView) CollectionActivity.this.findViewById(R.id.tv_splash2);
        // Only the second splash line is shown, carrying the collect_splash string.
        splashTextOne.setVisibility(View.GONE);
        splashTextTwo.setText(getString(R.string.collect_splash));

        initListeners();
    }

    private void initListeners() {

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPresenter.loadMore();
                // The spinner is cleared straight after loadMore is requested, without waiting for
                // any result, so the pull gesture never leaves it showing.
                refreshLayout.setRefreshing(false);
            }
        });

        // Both overrides call the presenter's stopAll before the helper's own jump or long-press
        // behaviour; the null checks cover a missing presenter.
        keyHandler = new JumpConvDialogHelper(this) {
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
    public Activity getActivity() {
        return this;
    }

    @Override
    public void setCollectionAdapter(CollectionAdapter adapter) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void scrollToBottom() {
        // A missing adapter makes getAdapter() return null; the exception is caught and printed,
        // leaving the splash as it was.
        try {
            if (recyclerView != null) {
                // Index of the last row: with 3 items targetPos is 2, the list scrolls there and
                // the splash hides; with 0 items it is -1 and the splash shows instead.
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
        // Posted through runOnUiThread so callers on any thread can toggle the splash.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CollectionActivity.this.splashLayout.setVisibility(View.VISIBLE);
            }
        });
    }


    @Override
    public void hideSplash() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CollectionActivity.this.splashLayout.setVisibility(View.GONE);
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
            // The presenter is stopped before finish() starts tearing the activity down.
            mPresenter.stopAll();
            finish();

        } else if (v.getId() == R.id.chat_title_right_img) {
            // A repeat click on the export icon within 500 ms of the last one, tracked per view
            // id, returns early so a double tap starts one export.
            if (ClickThrottle.isRepeatClickWithin(R.id.chat_title_right_img, 500L)) {
                return;
            }

            CollectionActivity.this.exportCsv();

        }
    }

    /**
     * Single-button prompt whose OK and cancel ids both just cancel the dialog; it is posted to
     * the UI thread so the export callback can use it whatever thread it runs on.
     */
    void showPromptDialog(final String message) {

        CollectionActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogBuilder builder = new DialogBuilder(CollectionActivity.this.getActivity());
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
        // Every collection item comes from the presenter; a null and an empty list both fall
        // through to the no-message prompt.
        List<CollectionEntity> collectionList = this.mPresenter.getAllCollections();
        if (collectionList != null && collectionList.size() > 0) {
            CsvExporter csvUtils = new CsvExporter();
            // Result codes: 0 shows the success prompt, 2009 posts the storage-full dialog and
            // logs, and any other code shows nothing.
            csvUtils.exportCollection(CollectionActivity.this, collectionList, new CsvExporter.ExportCallback() {
                @Override
                public void onExportFinished(int ret) {
                    if (ret == 0) {
                        CollectionActivity.this.showPromptDialog(CollectionActivity.this.getString(R.string.chat_to_csv_ok_collection));
                    } else if (ret == 2009) {
                        // storage is full: offer to open the clear-storage screen
                        CollectionActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DialogBuilder builder = new DialogBuilder(CollectionActivity.this.getActivity());
                                builder.showSingleButtonPrompt(new CenterDialog.OnCenterItemClickListener() {
                                    @Override
                                    public void OnCenterItemClick(CenterDialog dialog, View
                                            view) {
                                        if (view.getId() == R.id.tv_delete_ok) {
                                            // Implicit intent for the clear-storage action with
                                            // the default category; the dialog is cancelled after
                                            // the screen is started.
                                            Intent intent = new Intent("com.fenrorex.settings.ClearStoreActivity");
                                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                                            CollectionActivity.this.startActivity(intent);
                                            dialog.cancel();
                                        } else if (view.getId() == R.id.tv_cancel) {
                                            dialog.cancel();
                                        }
                                    }
                                }, CollectionActivity.this.getString(R.string.chat_to_csv_store_full), CollectionActivity.this.getString(R.string.chat_dialog_ok)).show();

                            }
                        });
                        // Logged only for the 2009 code, after the dialog has been posted.
                        Logger.info("report csv error");
                    }
                }
            });

        } else {
            this.showPromptDialog(this.getString(R.string.chat_to_csv_no_msg));

        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Keys the helper claims are consumed by it and its return value is reported; every other
        // key follows normal activity dispatch.
        if (keyHandler.isHandledKey(event)) {
            return keyHandler.onKeyEvent(event);
        } else {
            return super.dispatchKeyEvent(event);
        }
    }


    @Override
    public void scrollToFinishActivity() {
        // Swipe-to-finish stops the presenter first, as the back click does.
        mPresenter.stopAll();

        super.scrollToFinishActivity();
    }

    @Override
    public void confirmDelete(final int position) {
        // Shown directly rather than through runOnUiThread, so callers must already be on the UI
        // thread.
        DialogBuilder builder = new DialogBuilder(CollectionActivity.this);
        builder.showMessageDialog(new CenterDialog.OnCenterItemClickListener() {
            @Override
            public void OnCenterItemClick(CenterDialog dialog, View
                    view) {
                if (view.getId() == R.id.tv_delete_ok) {
                    // The position goes unchanged to deleteItem only when the OK id is clicked;
                    // cancel just closes the dialog.
                    mPresenter.deleteItem(position);
                    dialog.cancel();
                } else if (view.getId() == R.id.tv_cancel) {
                    dialog.cancel();
                }
            }
        }, CollectionActivity.this.getString(R.string.collection_delect)).show();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Restores the keep-screen-on state turned off in setupActivityComponent.
        MessageConverter.setKeepScreenOn(this, true);

    }
}
