/*
 * Shows the children of a folder bean as a full-screen popup holding a paged two-by-two grid. The
 * constructor inflates the popup and builds the list at once, seeding badges from BubbleStore.
 * show places it at the bottom-left of rootView and subscribes to EventBus, so posted
 * BubbleMessage events update badges while it is open; dismiss undoes both. A tap on the layout's
 * root view dismisses it.
 */
package com.fenrorex.magicpen.home;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.fenrorex.common.model.BubbleMessage;
import com.fenrorex.magicpen.R;
import com.fenrorex.magicpen.bubble.BubbleStore;
import com.fenrorex.magicpen.entity.MainBean;
import com.fenrorex.magicpen.view.HorizontalPageLayoutManager;
import com.fenrorex.magicpen.view.PagingScrollHelper;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BubblePopupWindow {

    /**
     * Held by reference, so clearBackgrounds changes the background on the folder's own bean
     * objects.
     */
    private List<MainBean> datas;

    private Context context;

    private View rootView;

    private View popupView;

    private PopupWindow popupWindow;

    private BubbleListHelper bubbleAdapter;

    private PagingScrollHelper pagingHelper = new PagingScrollHelper();

    public BubblePopupWindow(Context context, View rootView, List<MainBean> datas) {
        this.rootView = rootView;
        this.datas = datas;
        this.context = context;
        popupView = LayoutInflater.from(context).inflate(2131492947, null);
        popupWindow = new PopupWindow(popupView, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        popupView.findViewById(R.id.root_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setupList();
    }

    private void setupList() {
        // Backgrounds are reset before the adapter is created, so the first bind already sees
        // transparent backgrounds.
        clearBackgrounds();
        this.bubbleAdapter = new BubbleListHelper(context, rootView, 2131492946, datas);
        RecyclerView recyclerView = (RecyclerView) popupView.findViewById(R.id.recycler_view);
        recyclerView.setAdapter(this.bubbleAdapter.getAdapter());
        // The layout manager is set before the paging helper is attached and updated, and the grid
        // then starts at position 0.
        recyclerView.setLayoutManager(new HorizontalPageLayoutManager(2, 2));
        pagingHelper.setUpRecyclerView(recyclerView);
        pagingHelper.updateLayoutManager();
        pagingHelper.scrollToPosition(0);
        recyclerView.setHorizontalScrollBarEnabled(true);
        // Stored messages are applied here, before show subscribes, so existing badges appear
        // without waiting for a new event.
        List<BubbleMessage> bubbleMessages = BubbleStore.getInstance(context).getMessages();
        if (bubbleAdapter != null) {
            bubbleAdapter.addMessages(bubbleMessages);
        }
    }

    private void clearBackgrounds() {
        int count = datas == null ? 0 : datas.size();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                MainBean mainBean = datas.get(i);
                if (mainBean != null) {
                    mainBean.setBgResid(android.R.color.transparent);
                }
            }
        }
    }

    public void show() {
        popupWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
        // Registration follows showing; onEvent receives nothing until show has been called.
        EventBus.getDefault().register(this);
    }

    public void dismiss() {
        // An unregister failure is caught so the popup is still dismissed.
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        popupWindow.dismiss();
    }

    @Subscribe
    public void onEvent(BubbleMessage message) {
        if (bubbleAdapter != null) {
            bubbleAdapter.addMessage(message);
        }
    }

}
