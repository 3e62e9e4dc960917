/*
 * Shows picture-translation history entries as a list of image thumbnails, each with a checkbox
 * that is visible only while the entry is in edit state. Each bind loads the entry's source image,
 * mirrors its edit and checked flags onto the checkbox, and wires user taps on the checkbox and
 * the image to the single OnItemActionListener, passing the adapter position. The adapter never
 * changes the entries' flags itself; the listener only receives positions.
 */
package com.fenrorex.translate.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.fenrorex.translate.R;
import com.fenrorex.translate.entity.PictureTransHistory;
import com.fenrorex.translate.utils.ImageLoader;

import java.util.List;

public class CaptureHistoryAdapter extends RecyclerView.Adapter<CaptureHistoryAdapter.CaptureHistoryViewHolder> {

    private final Context context;
    /**
     * The list is kept by reference, so changes to it show only after the adapter is notified.
     */
    private final List<PictureTransHistory> datas;
    /**
     * May stay null; every callback checks it before use.
     */
    private OnItemActionListener listener;

    public CaptureHistoryAdapter(Context context, List<PictureTransHistory> datas) {
        this.context = context;
        this.datas = datas;
    }

    @NonNull
    @Override
    public CaptureHistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.item_capture_history_layout, parent, false);
        return new CaptureHistoryViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final CaptureHistoryViewHolder holder, final int position) {
        PictureTransHistory pictureTransHistory = datas.get(position);
        ImageLoader.loadImage(context,pictureTransHistory.getSrcImagePath(),holder.imageView);

        if (pictureTransHistory.isEditeState()){
            holder.checkBox.setVisibility(View.VISIBLE);
        }else {
            holder.checkBox.setVisibility(View.GONE);
        }
        // This runs before the new listener is attached, so on a recycled holder the change
        // reaches the listener left by the holder's earlier binding.
        if (pictureTransHistory.isChecked()){
            holder.checkBox.setChecked(true);
        }else {
            holder.checkBox.setChecked(false);
        }

        holder.checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only user presses count: the programmatic setChecked calls during binding also
                // fire this listener, and without this check they would report checked or
                // unchecked events for the position of the holder's earlier binding.
                if (!buttonView.isPressed()){
                    return;
                }
                if (isChecked){
                    if (listener != null){
                        // position is the value captured when this holder was bound, not re-read
                        // from the holder.
                        listener.onChecked(position);
                    }
                }else {
                    if (listener != null){
                        listener.onUnchecked(position);
                    }
                }
            }
        });
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null ) {
                    listener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return datas == null ? 0 : datas.size();
    }

    public class CaptureHistoryViewHolder extends RecyclerView.ViewHolder {

        private final ImageView imageView;
        private final CheckBox checkBox;

        public CaptureHistoryViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_item_capture_history_image);
            checkBox = itemView.findViewById(R.id.iv_item_capture_history_check);
        }
    }

    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    public interface OnItemActionListener {
        void onChecked(int position);

        void onUnchecked(int position);

        void onItemClick(int position);
    }

}
