/*
 * Binds text-translation history rows: source and target text, two play buttons and a clean
 * button. Each button gets a listener that keeps its bind-time position and, on click, passes that
 * position and the item found for it to the OnTextTransItemListener, if one is set. Each play icon
 * shows a running frame animation while the item's matching playing flag is true and the static
 * play icon otherwise. The callback can be set at any time, because clicks read it when they
 * happen.
 */
package com.fenrorex.translate.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrorex.translate.R;
import com.fenrorex.translate.entity.TextTransHistory;
import com.lqr.adapter.LQRAdapterForRecyclerView;
import com.lqr.adapter.LQRViewHolderForRecyclerView;

import java.util.List;

public class TextTransAdapter extends LQRAdapterForRecyclerView<TextTransHistory> {
    /**
     * May be null; clicks do nothing until setCallback is called.
     */
    private OnTextTransItemListener callback;


    public TextTransAdapter(Context context, List<TextTransHistory> data) {
        // The superclass takes the layout id before the data list.
        super(context, R.layout.trans_history_item,data);
    }

    public void setCallback(OnTextTransItemListener callback){
        this.callback = callback;
    }

    @Override
    public void convert(LQRViewHolderForRecyclerView helper, TextTransHistory item, int position) {
        TextView src = helper.getView(R.id.trans_src_text);
        src.setText(item.getSrcText());

        TextView dst = helper.getView(R.id.trans_dst_text);
        dst.setText(item.getDstText());

        // New listeners are made on each bind, so each holds the position of the row's current
        // item.
        helper.getView(R.id.trans_dst_play).setOnClickListener(new DstPlayClickListener(position));
        helper.getView(R.id.trans_src_play).setOnClickListener(new SrcPlayClickListener(position));
        helper.getView(R.id.trans_src_clean).setOnClickListener(new CleanClickListener(position));

        ImageView srcPay = helper.getView(R.id.trans_src_play);
        // setImageResource makes a new drawable each time, so start is called on that fresh
        // instance.
        if(item.isSrcPlaying()){
            srcPay.setImageResource(R.drawable.text_trans_playing_anim);
            // The cast relies on text_trans_playing_anim being an animation-list drawable.
            AnimationDrawable drawable = (AnimationDrawable)srcPay.getDrawable();
            drawable.start();
        }else{
            // Stops a running animation before the static icon replaces it, so no frames keep
            // going on a detached drawable.
            Drawable temp = srcPay.getDrawable();
            if(temp instanceof  AnimationDrawable){
                ((AnimationDrawable)temp).stop();
            }
            srcPay.setImageResource(R.drawable.icon_text_trans_play);
        }

        ImageView dstPay = helper.getView(R.id.trans_dst_play);
        if(item.isDstPlaying()){
            dstPay.setImageResource(R.drawable.text_trans_playing_anim);
            AnimationDrawable drawable = (AnimationDrawable)dstPay.getDrawable();
            drawable.start();
        }else{
            Drawable temp = dstPay.getDrawable();
            if(temp instanceof  AnimationDrawable){
                ((AnimationDrawable)temp).stop();
            }
            dstPay.setImageResource(R.drawable.icon_text_trans_play);
        }
    }

    /**
     * Clicks report the position saved at bind time and look up the item by that position when
     * clicked.
     */
    private class SrcPlayClickListener implements View.OnClickListener{
        private int position;

        SrcPlayClickListener(final int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            if(callback != null){
                callback.onSrcPlayClick(position, getItem(position));
            }
        }
    }

    private class DstPlayClickListener implements View.OnClickListener{
        private int position;

        DstPlayClickListener(final int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            if(callback != null){
                callback.onDstPlayClick(position, getItem(position));
            }
        }
    }

    private class CleanClickListener implements View.OnClickListener{
        private int position;

        CleanClickListener(final int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            if(callback != null){
                callback.onCleanClick(position, getItem(position));
            }
        }
    }

    /**
     * Each method receives the row position together with that row's item.
     */
    public interface OnTextTransItemListener{
        void onSrcPlayClick(final int position, TextTransHistory item);
        void onDstPlayClick(final int position, TextTransHistory item);
        void onCleanClick(final int position, TextTransHistory item);
    }
}
