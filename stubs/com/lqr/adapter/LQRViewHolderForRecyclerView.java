/*
 * Stand-in for the lqr adapter library (com.lqr.adapter.LQRViewHolderForRecyclerView): a row of
 * LQRAdapterForRecyclerView with setters for its child views. Written from the app's calls.
 */
package com.lqr.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class LQRViewHolderForRecyclerView extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();

    public LQRViewHolderForRecyclerView(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public LQRViewHolderForRecyclerView setText(int viewId, CharSequence text) {
        ((TextView) getView(viewId)).setText(text);
        return this;
    }

    public LQRViewHolderForRecyclerView setBackgroundResource(int viewId, int resId) {
        getView(viewId).setBackgroundResource(resId);
        return this;
    }

    public LQRViewHolderForRecyclerView setImageResource(int viewId, int resId) {
        ((ImageView) getView(viewId)).setImageResource(resId);
        return this;
    }

    public LQRViewHolderForRecyclerView setViewVisibility(int viewId, int visibility) {
        getView(viewId).setVisibility(visibility);
        return this;
    }
}
