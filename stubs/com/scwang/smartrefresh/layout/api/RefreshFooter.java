/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), which no registry serves:
 * the app sets the default header and footer makers at start, and its header and footer views
 * implement these interfaces. Written from the app's calls.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshFooter extends RefreshInternal {
    void onPullingUp(float percent, int offset, int footerHeight, int extendHeight);

    void onPullReleasing(float percent, int offset, int footerHeight, int extendHeight);
}
