/*
 * Hosts a ListView inside a SmartRefreshLayout that fills this FrameLayout, turning the library's
 * pull-down refresh and pull-up load-more gestures into calls on listeners set by the caller.
 * Every constructor builds the view tree and then registers the library callbacks. On each gesture
 * the combined listener wins when set, otherwise the matching single-purpose listener runs. The
 * library is then told to end the refresh or load state 2000 ms later, whatever the callback did.
 * Listener setters only store references, which the callbacks read at gesture time, so listeners
 * can be set or swapped at any point.
 */
package com.fenrorex.model.common.freshview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class PullToRefreshListView extends FrameLayout {

    private SmartRefreshLayout smartRefreshLayout;
    private ListView listView;

    public PullToRefreshListView(Context context) {
        super(context);
        init();
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PullToRefreshListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * initViews must run first: initListeners registers on smartRefreshLayout, which is still null
     * until initViews creates it.
     */
    private void init() {
        initViews(getContext());

        initListeners();
    }

    private void initViews(Context context) {
        smartRefreshLayout = new SmartRefreshLayout(context);
        smartRefreshLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(smartRefreshLayout);

        listView = new ListView(context);
        listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // One-pixel divider between rows.
        listView.setDividerHeight(1);
        // No edge glow at the list's ends; the pull gestures belong to the surrounding
        // SmartRefreshLayout.
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        listView.setVerticalScrollBarEnabled(false);
        smartRefreshLayout.addView(listView);
    }

    private void initListeners() {
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                if (refreshLoadMoreListener != null) {
                    refreshLoadMoreListener.onRefresh(refreshLayout);
                }else if (refreshListener != null) {
                    // Only on this path, with no combined listener set, each refresh turns
                    // load-more back on before the refresh callback runs.
                    smartRefreshLayout.setEnableLoadmore(true);
                    refreshListener.onRefresh(refreshLayout);
                }
                // Ends the header animation after 2000 ms even if no listener is set, so the
                // caller does not have to finish the refresh itself.
                refreshLayout.finishRefresh(2000);
            }
        });
        smartRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                if (refreshLoadMoreListener != null) {
                    refreshLoadMoreListener.onLoadMore(refreshLayout);
                }else if (loadMoreListener != null) {
                    loadMoreListener.onLoadMore(refreshLayout);
                }
                refreshLayout.finishLoadmore(2000);
            }
        });
    }

    /**
     * Gives callers the inner list, for example to set its adapter or item clicks.
     */
    public ListView getmListView() {
        return listView;
    }

    public void setRefreshHeader(RefreshHeader header) {
        smartRefreshLayout.setRefreshHeader(header);
    }

    public void setLoadMoreFooter(RefreshFooter footer) {
        smartRefreshLayout.setRefreshFooter(footer);
    }

    /**
     * Exposes the wrapped layout for settings that have no wrapper method here, such as enabling
     * or disabling either gesture.
     */
    public SmartRefreshLayout getmSmartRefreshLayout() {
        return smartRefreshLayout;
    }


    public interface RefreshListener {
        void onRefresh(RefreshLayout refreshLayout);
    }

    public interface LoadMoreListener {
        void onLoadMore(RefreshLayout refreshLayout);
    }

    public interface RefreshLoadMoreListener {
        void onRefresh(RefreshLayout refreshLayout);

        void onLoadMore(RefreshLayout refreshLayout);
    }

    /**
     * All three start null; the gesture callbacks check each before use, so an unset listener
     * leaves the gesture as a timed no-op.
     */
    private RefreshListener refreshListener;
    private LoadMoreListener loadMoreListener;
    private RefreshLoadMoreListener refreshLoadMoreListener;

    public void setRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setRefreshLoadMoreListener(RefreshLoadMoreListener refreshLoadMoreListener) {
        this.refreshLoadMoreListener = refreshLoadMoreListener;
    }
}
