/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), which no registry serves:
 * the app sets the default header and footer makers at start, and its header and footer views
 * implement these interfaces. Written from the app's calls.
 */
package com.scwang.smartrefresh.layout.api;

/** The layout's side that a header or footer is handed when it is set up. */
public interface RefreshKernel {
}
