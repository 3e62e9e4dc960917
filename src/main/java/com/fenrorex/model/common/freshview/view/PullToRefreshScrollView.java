/*
 * Places the content declared inside this view in an XML layout into a ScrollView, which sits
 * inside a SmartRefreshLayout that fills this FrameLayout, and forwards pull-down refresh and
 * pull-up load-more to caller listeners. Constructors build the SmartRefreshLayout and ScrollView
 * and register the callbacks. Once inflation ends, onFinishInflate moves the declared content into
 * the ScrollView. Each gesture calls its own listener if one is set, and the library ends that
 * state 2000 ms later.
 */
package com.fenrorex.model.common.freshview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.fenrorex.model.common.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class PullToRefreshScrollView extends FrameLayout {
    private SmartRefreshLayout smartRefreshLayout;
    private ScrollView scrollView;
    /**
     * The child from the XML layout with id content_view, held once onFinishInflate has moved it
     * into scrollView.
     */
    private ViewGroup contentView;

    public PullToRefreshScrollView(Context context) {
        super(context);
        init();
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        initViews(getContext());
        initListeners();
    }

    private void initViews(Context context) {
        //SmartRefreshLayout
        smartRefreshLayout = new SmartRefreshLayout(context);
        smartRefreshLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(smartRefreshLayout);

        scrollView = new ScrollView(context);
        scrollView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        smartRefreshLayout.addView(scrollView);
    }

    /**
     * Runs only after XML inflation, when the layout's own children have been added after
     * smartRefreshLayout, which the constructor put at index 0. The content must be the first
     * declared child and carry the id content_view: removeViewAt(1) detaches whatever sits at
     * index 1. A view must lose its old parent before scrollView, which holds at most one child,
     * can take it.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // 把布局中声明的内容视图移入 ScrollView
        contentView = (ViewGroup) findViewById(R.id.content_view);
        removeViewAt(1);
        scrollView.addView(contentView);
    }

    private void initListeners() {
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                if (refreshListener != null) {
                    refreshListener.onRefresh(refreshLayout);
                }
                // Ends the refresh animation after 2000 ms even without a listener.
                refreshLayout.finishRefresh(2000);
            }
        });

        smartRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                if (loadMoreListener != null) {
                    loadMoreListener.onLoadMore(refreshLayout);
                }
                refreshLayout.finishLoadmore(2000);
            }
        });
    }

    /**
     * Exposes the ScrollView, for example to scroll it or read its position.
     */
    public ScrollView getRefreshView() {
        return scrollView;
    }

    public void setRefreshHeader(RefreshHeader header) {
        smartRefreshLayout.setRefreshHeader(header);
    }

    public void setLoadMoreFooter(RefreshFooter footer) {
        smartRefreshLayout.setRefreshFooter(footer);
    }

    public interface RefreshListener {
        void onRefresh(RefreshLayout refreshLayout);
    }

    public interface LoadMoreListener {
        void onLoadMore(RefreshLayout refreshLayout);
    }

    private RefreshListener refreshListener;
    private LoadMoreListener loadMoreListener;

    public void setRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }
}
