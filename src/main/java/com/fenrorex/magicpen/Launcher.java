/*
 * Home activity that shows the bubble entries as a horizontally paged grid, with its data file,
 * item layout and grid shape chosen by the stored edition, where "1" means lite. onCreate loads
 * the entries before building the views, because the list setup takes them. It also shows a
 * one-time tip after an edition switch and starts an OfflineCopyMonitor. That monitor's callbacks
 * open and close a dialog that cannot be cancelled. Between onResume and onPause the activity is
 * registered with EventBus, and bubble messages from the store and from events are fed into the
 * list adapter.
 */
package com.fenrorex.magicpen;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fenrorex.common.EditionPrefs;
import com.fenrorex.common.model.BubbleMessage;
import com.fenrorex.common.utils.JumpConvDialogHelper;
import com.fenrorex.common.utils.KeyEventHandler;
import com.fenrorex.common.view.CenterDialog;
import com.fenrorex.common.view.DialogBuilder;
import com.fenrorex.common.view.ItemDecoration;
import com.fenrorex.logger.Logger;
import com.fenrorex.magicpen.bubble.BubbleStore;
import com.fenrorex.magicpen.entity.MainBean;
import com.fenrorex.magicpen.home.BubbleListHelper;
import com.fenrorex.magicpen.home.PageLoader;
import com.fenrorex.magicpen.view.HorizontalPageLayoutManager;
import com.fenrorex.magicpen.view.PagingScrollHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Launcher extends TakumiBaseActivity {

    private KeyEventHandler keyHandler;
    private RelativeLayout placeholderLayout;
    private View pageContainer;
    private BubbleListHelper pageAdapter;
    private PagingScrollHelper pagingHelper = new PagingScrollHelper();
    private OfflineCopyMonitor startupChecker;
    private CenterDialog retryDialog;
    private List<MainBean> pages;
    /**
     * "1" selects the lite file, layout and grid, and any other value selects the full ones.
     */
    private String version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        version = EditionPrefs.getEdition(this);
        Logger.info("版本："+ version);
        // Must run before initViews, because both setup methods pass pages to BubbleListHelper.
        // pages stays null when the loader returns no groups.
        loadPages();
        initViews();
        if(EditionPrefs.isFirstSwitch(this)){
            // The flag is cleared before the tip is shown, so the tip appears only once per
            // switch.
            EditionPrefs.setFirstSwitch(this, false);
            if("1".equals(version)){
                showTipDialog(getString(R.string.switch_lite));
            }else{
                showTipDialog(getString(R.string.switch_full));
            }
        }
        // Keys go through this helper first, and its home single-click hook is left empty.
        keyHandler = new JumpConvDialogHelper(this){
            @Override
            public void onHomeSingleClick() {

            }
        };
        startupChecker = new OfflineCopyMonitor();
        // The show and dismiss helpers below each post to runOnUiThread, so these callbacks may
        // arrive on any thread.
        startupChecker.start2(new OfflineCopyMonitor.OfflineCopyListener() {
            @Override
            public void onCopying() {
                showRetryDialog();

            }

            @Override
            public void onFinished() {
                dismissRetryDialog();
            }

            @Override
            public void onFailure() {
                dismissRetryDialog();
            }
        });
    }
    private void showRetryDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Skips creating a second dialog while one is still on screen.
                if (retryDialog == null || !retryDialog.isShowing()) {
                    DialogBuilder helper = new DialogBuilder(Launcher.this);
                    retryDialog = helper.showSingleButtonPrompt(new CenterDialog.OnCenterItemClickListener() {
                        @Override
                        public void OnCenterItemClick(CenterDialog dialog, View view) {
                            if(view.getId() == R.id.tv_delete_ok){
                                dialog.cancel();
                            }else if(view.getId() == R.id.tv_cancel){
                                dialog.cancel();
                            }
                            // Either button stops the monitor, so after a manual close no further
                            // copy callbacks are acted on.
                            startupChecker.stop();
                        }
                    }, getString(R.string.app_copying), getString(R.string.main_all_ok));
                    // Back presses and outside taps cannot close it, so only the button or a
                    // monitor callback can.
                    retryDialog.setCancelable(false);
                    retryDialog.show();
                }
            }
        });
    }

    private void dismissRetryDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (retryDialog != null && retryDialog.isShowing()) {
                    retryDialog.dismiss();
                    // The monitor is stopped here only if the dialog was showing when the callback
                    // arrived.
                    startupChecker.stop();
                }
            }
        });
    }
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handler = keyHandler.onKeyEvent(event);
        // Default dispatch is skipped when the helper has consumed the key.
        return handler || super.dispatchKeyEvent(event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so events are received only while the activity is
        // in the foreground.
        EventBus.getDefault().register(this);
        // Refreshes the list on every resume, covering messages that were missed while
        // unregistered.
        List<BubbleMessage> messages = BubbleStore.getInstance(this).getMessages();
        if (pageAdapter != null) {
            pageAdapter.addMessages(messages);
        }
        Logger.info("-------- launcher onResume ");
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Exceptions from unregistering are caught and printed instead of ending onPause.
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Delivered on the main thread, so the adapter is updated on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BubbleMessage message) {
        if (pageAdapter != null) {
            pageAdapter.addMessage(message);
        }
    }

    private void loadPages() {
        PageLoader pageLoader = PageLoader.getInstance(getApplicationContext(), getPagesFileName());
        List<List<MainBean>> pageGroups = pageLoader.getBeanGroups();
        // Group lists are flattened in order, so groups of 8 and 5 beans give 13 entries.
        int groupCount = pageGroups == null ? 0 : pageGroups.size();
        if (groupCount > 0) {
            // get all the bubble data
            pages = new ArrayList<>();
            for (int i = 0; i < groupCount; i++) {
                List<MainBean> beans = pageGroups.get(i);
                pages.addAll(beans);
            }
        }
    }

    private void initViews() {
        pageContainer = findViewById(R.id.rl_parent);
        placeholderLayout = (RelativeLayout) findViewById(R.id.rl_main_container);
        ImageView placeholderMainIcon = (ImageView) findViewById(R.id.ivMainTakumi);
        ImageView placeholderTitle = (ImageView) findViewById(R.id.ivMainTitle);

        // The same version test as getPagesFileName, which keeps the layout matched to the data
        // file.
        if("1".equals(version)){
            setupLiteLayout();
        }else{
            setupFullLayout();
        }
    }


    private void showTipDialog(String string) {
        DialogBuilder dialogHelper = new DialogBuilder(this);
        dialogHelper.showSingleButtonPrompt(new CenterDialog.OnCenterItemClickListener() {
            @Override
            public void OnCenterItemClick(CenterDialog centerDialog, View view) {
                // Only the OK button dismisses this tip. Other clicks do nothing.
                if(view.getId() == R.id.tv_delete_ok){
                    centerDialog.dismiss();
                }
            }
        },string,getString(R.string.okbutton)).show();
    }

    private String getPagesFileName() {
        // Lite reads pages_lite.json and full reads pages.json, from what PageLoader is given.
        return "1".equals(version) ? "pages_lite.json" : "pages.json";
    }

    // lite edition
    private void setupLiteLayout() {
        placeholderLayout.setVisibility(View.GONE);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_main_bubbles);
        pageAdapter = new BubbleListHelper(this, pageContainer, R.layout.layout_bubble_lite, pages);
        recyclerView.setAdapter(pageAdapter.getAdapter());
        pagingHelper.setUpRecyclerView(recyclerView);
        // The lite grid is built with (4, 1) and the full grid with (4, 2). updateLayoutManager is
        // called only after the new manager is set, and the list then scrolls to page 0.
        recyclerView.setLayoutManager(new HorizontalPageLayoutManager(4, 1));
        pagingHelper.updateLayoutManager();
        pagingHelper.scrollToPage(0);
        recyclerView.setHorizontalScrollBarEnabled(true);
        // The lite divider uses dp_5 as its third argument, while the full layout passes 1.
        ItemDecoration decor = new ItemDecoration(this, 2,
                (int)getResources().getDimension(R.dimen.dp_5), getResources().getColor(R.color.magic_blue_lite), null);
        recyclerView.addItemDecoration(decor);
    }

    // full edition
    private void setupFullLayout(){
        placeholderLayout.setVisibility(View.GONE);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_main_bubbles);
        pageAdapter = new BubbleListHelper(this, pageContainer, R.layout.layout_bubble, pages);
        recyclerView.setAdapter(pageAdapter.getAdapter());
        pagingHelper.setUpRecyclerView(recyclerView);
        HorizontalPageLayoutManager pageLayouter = new HorizontalPageLayoutManager(4, 2);
        recyclerView.setLayoutManager(pageLayouter);
        pagingHelper.updateLayoutManager();
        pagingHelper.scrollToPage(0);
        recyclerView.setHorizontalScrollBarEnabled(true);
        ItemDecoration decor = new ItemDecoration(this, 2,
                1, getResources().getColor(R.color.magic_blue_lite), null);
        recyclerView.addItemDecoration(decor);
    }

}
