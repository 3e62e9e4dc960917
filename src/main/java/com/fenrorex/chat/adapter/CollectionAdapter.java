/*
 * Binds collection entries to RecyclerView rows that all use one layout. Each row shows
 * recognition and translation text, an avatar chosen by isA() and a play animation driven by
 * isPlay(). Taps on the content area and on the delete area both go, with the bound position, to
 * the one MessageAdapter.ItemClickListener given through setListener.
 */
package com.fenrorex.chat.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;

import com.fenrorex.chat.R;
import com.fenrorex.chat.entity.CollectionEntity;
import com.lqr.adapter.LQRAdapterForRecyclerView;
import com.lqr.adapter.LQRViewHolderForRecyclerView;

import java.util.List;

public class CollectionAdapter extends LQRAdapterForRecyclerView<CollectionEntity> {


    /**
     * The layout resource id doubles as the view type, so convert can compare it with
     * getItemViewType.
     */
    private static final int itemViewType = R.layout.collect_item_a;
    private MessageAdapter.ItemClickListener clickListener;

    public CollectionAdapter(Context context, List<CollectionEntity> data) {
        super(context, data);
    }

    /**
     * A non-null entry gets this layout id whichever way isA() goes. A null entry takes the base
     * class type, and convert then leaves it unbound.
     */
    @Override
    public int getItemViewType(int position) {
        CollectionEntity bean = (CollectionEntity) getData().get(position);
        if (bean != null) {
            if (bean.isA()) {
                return itemViewType;
            } else {
                return itemViewType;
            }
        } else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public void convert(LQRViewHolderForRecyclerView helper, final CollectionEntity item, final int position) {
        if (itemViewType == getItemViewType(position)) {

            helper.setText(R.id.tv_asr, item.getRecognitionMsg());
            helper.setText(R.id.tv_trans, item.getTranslateMsg());
            // Both listeners pass the same position, so the receiver tells a content tap from a
            // delete tap by the view it gets.
            helper.getView(R.id.linear_content).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onItemClick(v, position);
                    }
                }
            });

            helper.getView(R.id.rt_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onItemClick(v, position);
                    }
                }
            });

            if (!item.isA()) {
                helper.setImageResource(R.id.ivAvatar, R.mipmap.icon_micavataro);
            } else {
                helper.setImageResource(R.id.ivAvatar, R.mipmap.icon_micavatarg);
            }

            // The img_play drawable must be an AnimationDrawable or the cast throws. The stop
            // branch keeps a recycled row from carrying on an animation started for another entry.
            if (item.isPlay()) {
                AnimationDrawable drawable = (AnimationDrawable) ((ImageView) helper.getView(R.id.img_play)).getDrawable();
                drawable.start();
            } else {
                AnimationDrawable drawable = (AnimationDrawable) ((ImageView) helper.getView(R.id.img_play)).getDrawable();
                drawable.stop();
            }
        }
    }

    /**
     * Returns null only when the data list is null; an out-of-range pos still throws from
     * List.get.
     */
    public CollectionEntity getItemAtPosition(int pos) {
        return getData() != null ? (CollectionEntity) getData().get(pos) : null;
    }

    public void setListener(MessageAdapter.ItemClickListener listener) {
        this.clickListener = listener;
    }
}
