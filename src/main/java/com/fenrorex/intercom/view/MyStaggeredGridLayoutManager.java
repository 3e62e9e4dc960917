package com.fenrorex.intercom.view;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import com.fenrorex.logger.Logger;

/**
 * StaggeredGridLayoutManager for the channel grid, which a timer refreshes every second while the
 * service may replace the list: a layout pass that meets a list changed under it is logged and
 * dropped; the next pass lays the grid out again.
 */
public class MyStaggeredGridLayoutManager extends StaggeredGridLayoutManager {

    public MyStaggeredGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Logger.error("channel grid layout: " + e.getMessage());
        }
    }
}
