package com.fenrorex.translate.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.fenrorex.translate.R;
import com.fenrorex.translate.entity.PictureTransHistory;

import java.util.List;

/**
 * a list adapter to show the images of the picture translation history.
 */

public class PictureCaptureHistoryAdapter extends RecyclerViewAdapter<PictureTransHistory> {

    /**
     * a listener to do something when clicked the delete button.
     */
    public interface OnItemDeleteListener{
        /**
         * when the item is clicked to be deleted.
         * @param itemId - list index number of the clicked item.
         */
        void onItemDelete(final int itemId);
    }

    /**
     * While null, taps on the delete icon do nothing.
     */
    private OnItemDeleteListener deleteListener;

    public PictureCaptureHistoryAdapter(Context context, List<PictureTransHistory> data){
        super(context,data, R.layout.picture_trans_history_item);
        // The base class keeps its context private, so a copy is kept here for image loading.
        context3 = context;
    }

    private Context context3;

    @Override
    public void convert(RecyclerViewHolder holder, final PictureTransHistory it, final int position){
        ImageView imgvw =  holder.findViewCached(R.id.picture_trans_photo);
        ImageView history_delete = holder.findViewCached(R.id.iv_tran_history_delete);
        RequestBuilder<Drawable> request =
                Glide.with(this.context3).load("file://"+ it.getSrcImagePath());
        request.thumbnail(0.1f);
        request.into(imgvw);

        // GONE rather than INVISIBLE, so outside edit state the icon takes no space.
        if(it.isEditeState()){
            history_delete.setVisibility(View.VISIBLE);
        }else{
            history_delete.setVisibility(View.GONE);
        }
        // The listener is set again on every bind because rows are recycled. The position captured
        // at bind time is what the listener receives.
        history_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(deleteListener != null){
                    deleteListener.onItemDelete(position);
                }
            }
        });
    }

    /**
     * set item delete listener
     */
    public void setOnItemDeleteListener(final OnItemDeleteListener listener){
        this.deleteListener = listener;

    }
}
