package com.fenrorex.intercom.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.fenrorex.logger.Logger;

/**
 * LinearLayoutManager for the chat list, whose data changes from several callbacks: a layout pass
 * that meets a list changed under it is logged and dropped instead of ending the app; the next
 * pass lays the list out again.
 */
public class CatchLinearLayoutManager extends LinearLayoutManager {

    public CatchLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Logger.error("chat list layout: " + e.getMessage());
        }
    }
}
