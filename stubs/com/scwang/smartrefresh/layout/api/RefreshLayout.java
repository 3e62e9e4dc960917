/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), which no registry serves:
 * the app sets the default header and footer makers at start, and its header and footer views
 * implement these interfaces. Written from the app's calls.
 */
package com.scwang.smartrefresh.layout.api;

import android.view.ViewGroup;

public interface RefreshLayout {
    ViewGroup getLayout();

    /** Ends a refresh after delayed ms. */
    RefreshLayout finishRefresh(int delayed);

    /** Ends a load-more after delayed ms. */
    RefreshLayout finishLoadmore(int delayed);
}
