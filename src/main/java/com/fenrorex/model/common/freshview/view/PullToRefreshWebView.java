package com.fenrorex.model.common.freshview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.api.d_2;
import com.scwang.smartrefresh.layout.api.e;
import com.scwang.smartrefresh.layout.d.a_2;
import com.scwang.smartrefresh.layout.d.c_2;

/**
 * Puts a WebView, sized to fill, inside a SmartRefreshLayout. Callers load pages through
 * getRefreshView.
 */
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

    private void init() {
        initViews(getContext());

        // Needs the layout created by initViews, so it must run second.
        initListeners();
    }

    private void initViews(Context context) {
        smartRefreshLayout = new SmartRefreshLayout(context);
        smartRefreshLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(smartRefreshLayout);

        webView = new WebView(context);
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        smartRefreshLayout.addView(webView);
    }

    private void initListeners() {
        smartRefreshLayout.a(new c_2() {
            @Override
            public void a(RefreshLayout refreshLayout) {
                if (refreshListener != null) {
                    refreshListener.onRefresh(refreshLayout);
                }
                // Called on every refresh, with or without a listener.
                refreshLayout.b(2000);
            }
        });

        smartRefreshLayout.a(new a_2() {
            @Override
            public void b(RefreshLayout refreshLayout) {
                if (loadMoreListener != null) {
                    loadMoreListener.onLoadMore(refreshLayout);
                }
                // Called on every load more, with or without a listener.
                refreshLayout.a(2000);
            }
        });
    }

    /**
     * Returns the same WebView for the life of this view, so settings and page loads all go
     * through it.
     */
    public WebView getRefreshView() {
        return webView;
    }

    public void setRefreshHeader(e header) {
        smartRefreshLayout.a(header);
    }

    public void setLoadMoreFooter(d_2 footer) {
        smartRefreshLayout.a(footer);
    }

    public interface RefreshListener {
        void onRefresh(RefreshLayout refreshLayout);
    }

    public interface LoadMoreListener {
        void onLoadMore(RefreshLayout refreshLayout);
    }

    private RefreshListener refreshListener;
    private LoadMoreListener loadMoreListener;
}
