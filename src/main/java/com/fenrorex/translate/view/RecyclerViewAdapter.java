/*
 * Base RecyclerView adapter that inflates one fixed layout for each row into a RecyclerViewHolder
 * and passes each item to the subclass's convert. An optional click listener, set before binding,
 * gets the clicked row view and its position.
 */
package com.fenrorex.translate.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrorex.translate.R;

import java.util.List;

/**
 * base recyclerview adapter class.
 *
 * @param <T> item type
 */
public abstract class RecyclerViewAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder> {

    private Context context;
    private List<T> datas;
    private LayoutInflater inflater;
    private int layoutId;

    public RecyclerViewAdapter(Context context, List<T> data, int layoutId) {
        this.context = context;
        datas = data;
        this.layoutId = layoutId;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        return new RecyclerViewHolder(inflater.inflate(layoutId, parent, false));
    }

    public abstract void convert(final RecyclerViewHolder holder, T t, int position);

    @Override
    public void onBindViewHolder(final RecyclerViewHolder holder, int position) {
        // The listener is only wired during binding, so rows bound before setOnItemClickListener
        // get no click handling until they are bound again.
        if (itemClickListener != null) {
            holder.itemView.setBackgroundResource(R.drawable.recycler_bg);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the position at click time rather than the bind-time value, which may
                    // be stale after items move.
                    itemClickListener.onItemClick(holder.itemView, holder.getLayoutPosition());
                }
            });
        }
        // convert runs after the click setup, so a subclass can still override the background or
        // listener.
        convert(holder, datas.get(position), position);
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        if (datas != null) {
            return datas.size();
        }

        return 0;
    }

    public T getItem(int position) {
        return datas.get(position);
    }

    /**
     * set item click listener
     */
    public void setOnItemClickListener(final OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * item click listener interface
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private OnItemClickListener itemClickListener;
}
