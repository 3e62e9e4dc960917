/*
 * Row holder that caches child views by id in a SparseArray, so repeated binds skip findViewById.
 */
package com.fenrorex.translate.view;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

/**
 * base recyclerview holder class.
 *
 */
public class RecyclerViewHolder extends RecyclerView.ViewHolder {
    private SparseArray<View> views = new SparseArray<>();

    public RecyclerViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewCached(int id) {
        View v = views.get(id);
        // A missing id caches null, so the lookup repeats on each call.
        if (v == null) {
            v = itemView.findViewById(id);
            views.put(id, v);
        }
        return (T) v;
    }
}
