/*
 * Stand-in for the lqr recyclerview library (com.lqr.recyclerview.LQRRecyclerView), which no
 * registry serves: a RecyclerView that lays its rows out as a vertical list unless given another
 * layout manager. Written from the app's calls.
 */
package com.lqr.recyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class LQRRecyclerView extends RecyclerView {

    public LQRRecyclerView(Context context) {
        this(context, null);
    }

    public LQRRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getLayoutManager() == null) {
            setLayoutManager(new LinearLayoutManager(context));
        }
    }
}
