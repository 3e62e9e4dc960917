/*
 * Wraps a vertically laid-out RecyclerView in a SmartRefreshLayout inside this FrameLayout and
 * forwards refresh and load-more gestures to caller listeners. Construction builds the views and
 * then registers the library callbacks; setMode picks which gestures are enabled, and the
 * chainable setters store the adapter and listeners. A gesture goes to the combined listener when
 * set, otherwise to the single-purpose one, and the library ends that state 2000 ms later either
 * way. Unlike the list variant, a refresh here never re-enables load-more, so the choice made by
 * setMode stays in force.
 */
package com.fenrorex.model.common.freshview.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class PullToRefreshRecyclerView extends FrameLayout {

    private SmartRefreshLayout smartRefreshLayout;
    private RecyclerView recyclerView;

    public PullToRefreshRecyclerView(Context context) {
        super(context);
        init();
    }

    public PullToRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PullToRefreshRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Order matters: initListeners uses smartRefreshLayout, which initViews creates.
     */
    private void init() {
        initViews(getContext());

        initListeners();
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

    private RefreshListener refreshListener;

    private LoadMoreListener loadMoreListener;

    /**
     * Maps 1 to refresh only, 2 to load-more only, 3 to both and 4 to neither; any other value
     * changes nothing. For example, setMode(2) disables pull-down refresh and enables pull-up
     * load-more. Returns this so calls can be chained.
     */
    public PullToRefreshRecyclerView setMode(int model) {
        switch (model) {
            case 1://正常刷新
                smartRefreshLayout.setEnableRefresh(true);
                smartRefreshLayout.setEnableLoadmore(false);
                break;
            case 2://加载更多
                smartRefreshLayout.setEnableRefresh(false);
                smartRefreshLayout.setEnableLoadmore(true);
                break;
            case 3://加载更多 刷新
                smartRefreshLayout.setEnableRefresh(true);
                smartRefreshLayout.setEnableLoadmore(true);
                break;
            case 4://加载 刷新功能都不开启
                smartRefreshLayout.setEnableRefresh(false);
                smartRefreshLayout.setEnableLoadmore(false);
                break;
        }
        return this;
    }

    /**
     * Hands the adapter to the inner RecyclerView and returns this for chaining; the layout
     * manager is already set in initViews.
     */
    public PullToRefreshRecyclerView setAdapter(RecyclerView.Adapter adapter) {
        if (recyclerView != null) {
            recyclerView.setAdapter(adapter);
        }
        return this;
    }

    private void initViews(Context context) {
        smartRefreshLayout = new SmartRefreshLayout(context);
        smartRefreshLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(smartRefreshLayout);

        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // A LinearLayoutManager with default settings lays items out vertically; without a layout
        // manager the RecyclerView shows no items.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        smartRefreshLayout.addView(recyclerView);

    }

    private void initListeners() {
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                if (refreshLoadMoreListener != null) {
                    refreshLoadMoreListener.onRefresh(refreshLayout);
                } else if (refreshListener != null) {
                    refreshListener.onRefresh(refreshLayout);
                }
                // Ends the refresh animation 2000 ms later even when no listener is set.
                refreshLayout.finishRefresh(2000);
            }
        });
        smartRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // The combined listener takes priority, so a load-more-only listener set alongside
                // it is ignored.
                if (refreshLoadMoreListener != null) {
                    refreshLoadMoreListener.onLoadMore(refreshLayout);
                } else if (loadMoreListener != null) {
                    loadMoreListener.onLoadMore(refreshLayout);
                }
                refreshLayout.finishLoadmore(2000);
            }
        });
    }

    public RecyclerView getRefreshableView() {
        return recyclerView;
    }

    /**
     * Stores the listener that receives both gestures and takes priority over the two
     * single-purpose ones; returns this for chaining.
     */
    public PullToRefreshRecyclerView setOnRefreshLoadMoreListener(RefreshLoadMoreListener onRefreshListener) {
        this.refreshLoadMoreListener = onRefreshListener;
        return this;
    }

    public PullToRefreshRecyclerView setRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
        return this;
    }

    public PullToRefreshRecyclerView setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
        return this;
    }

    public SmartRefreshLayout getSmartRefreshLayout() {
        return smartRefreshLayout;
    }

    public void setRefreshHeader(RefreshHeader header) {
        smartRefreshLayout.setRefreshHeader(header);
    }

    public void setLoadMoreFooter(RefreshFooter footer) {
        smartRefreshLayout.setRefreshFooter(footer);
    }

    /**
     * Declared last but read by the callbacks built in initListeners; it stays null until the
     * setter above runs.
     */
    private RefreshLoadMoreListener refreshLoadMoreListener;
}
