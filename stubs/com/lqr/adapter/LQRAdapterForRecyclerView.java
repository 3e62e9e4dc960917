/*
 * Stand-in for the lqr adapter library (com.lqr.adapter.LQRAdapterForRecyclerView), which no
 * registry serves: a RecyclerView adapter over a list whose view type is the row's layout id (one
 * layout given at construction, or chosen per row by getItemViewType), each row handed to
 * convert(). Written from the app's calls.
 */
package com.lqr.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class LQRAdapterForRecyclerView<T> extends RecyclerView.Adapter<LQRViewHolderForRecyclerView> {

    protected Context mContext;
    private final int mDefaultLayoutId;
    private List<T> mData;

    public LQRAdapterForRecyclerView(Context context, List<T> data) {
        this(context, 0, data);
    }

    public LQRAdapterForRecyclerView(Context context, int defaultLayoutId, List<T> data) {
        mContext = context;
        mDefaultLayoutId = defaultLayoutId;
        mData = data == null ? new ArrayList<T>() : data;
    }

    public abstract void convert(LQRViewHolderForRecyclerView helper, T item, int position);

    public List<T> getData() {
        return mData;
    }

    /** Shows this list (a null one empties the adapter). */
    public void setData(List<T> data) {
        if (data != null) {
            mData = data;
        } else {
            mData.clear();
        }
        notifyDataSetChanged();
    }

    /** Appends rows at the end. */
    public void addMoreData(List<T> data) {
        if (data != null && !data.isEmpty()) {
            int start = mData.size();
            mData.addAll(data);
            notifyItemRangeInserted(start, data.size());
        }
    }

    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mDefaultLayoutId;
    }

    @Override
    public LQRViewHolderForRecyclerView onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(viewType, parent, false);
        return new LQRViewHolderForRecyclerView(view);
    }

    @Override
    public void onBindViewHolder(LQRViewHolderForRecyclerView holder, int position) {
        convert(holder, getItem(position), position);
    }
}
