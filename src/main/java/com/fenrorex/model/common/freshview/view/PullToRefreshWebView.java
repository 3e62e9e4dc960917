/*
 * Puts a WebView inside a SmartRefreshLayout that fills this FrameLayout, so pull-down refresh and
 * pull-up load-more on the page reach caller listeners. Every constructor creates both views and
 * then registers the library callbacks, which read the listener fields at gesture time. Each
 * gesture calls its own listener if one is set. The library is then told to end that state 2000 ms
 * later, whether or not the listener has finished its work.
 */
package com.fenrorex.model.common.freshview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class PullToRefreshWebView extends FrameLayout {
    private SmartRefreshLayout smartRefreshLayout;
    private WebView webView;

    public PullToRefreshWebView(Context context) {
        super(context);
        init();
    }

    public PullToRefreshWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PullToRefreshWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * initViews must come first because initListeners registers on the smartRefreshLayout it
     * creates.
     */
    private void init() {
        initViews(getContext());

        initListeners();
    }

    private void initViews(Context context) {
        smartRefreshLayout = new SmartRefreshLayout(context);
        smartRefreshLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(smartRefreshLayout);

        webView = new WebView(context);
        // Fills the refresh layout; loading content and any WebView settings are left to callers
        // through getRefreshView.
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        smartRefreshLayout.addView(webView);
    }

    private void initListeners() {
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                if (refreshListener != null) {
                    refreshListener.onRefresh(refreshLayout);
                }
                // Ends the refresh animation after 2000 ms, so a listener that reloads the page
                // does not have to stop it itself.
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
     * Returns the inner WebView for the caller to load pages into.
     */
    public WebView getRefreshView() {
        return webView;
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

    /**
     * Both start null; the callbacks skip a null listener, leaving a gesture that only animates.
     */
    private RefreshListener refreshListener;
    private LoadMoreListener loadMoreListener;

    public void setRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }
}
