package com.fenrorex.intercom;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenrorex.intercom.entity.ICMChannel;

import java.util.List;

public class IntercomAdapter extends BaseQuickAdapter<ICMChannel, BaseViewHolder> {

    public IntercomAdapter(@Nullable List<ICMChannel> data) {
        super(R.layout.item_intercom, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ICMChannel item) {
        // Null items and items with an empty gid bind nothing, so a reused row keeps whatever it
        // showed before.
        if(item != null && !TextUtils.isEmpty(item.getGid())) {
            // An item with gid "invalid_gid" shows the add icon and never shows the unread badge.
            if ("invalid_gid".equals(item.getGid())) {
                helper.setImageResource(R.id.img_channel, R.mipmap.icm_add);
                helper.getView(R.id.img_hintmsg).setVisibility(View.GONE);
            } else {
                helper.setImageResource(R.id.img_channel, getChannleIcon(getIndex(item)));
                if(item.isUnRead()) {
                    helper.getView(R.id.img_hintmsg).setVisibility(View.VISIBLE);
                } else {
                    helper.getView(R.id.img_hintmsg).setVisibility(View.GONE);
                }
            }
            helper.setText(R.id.tv_name, item.getGname());
        }
    }

    /**
     * Uses the position of the first item with the same gid, or 0 if none matches. The result is
     * taken modulo 4, so the icons repeat every four channels.
     */
    private int getIndex(ICMChannel item) {
        int size = getItemCount();
        int index = 0;
        for(int i = 0; i < size; i++) {
            ICMChannel temp = getItem(i);
            if(temp != null && temp.getGid().equals(item.getGid())) {
                index = i;
                break;
            }
        }
        // For example, position 6 gives 2, which is the third icon.
        return index%4;
    }

    /**
     * Maps an index to a channel icon. Any value without a case falls back to the first icon.
     */
    private int getChannleIcon(int index) {
        int res = R.mipmap.icm_channel1;
        switch (index) {
            case 0:
                res = R.mipmap.icm_channel1;
                break;
            case 1:
                res = R.mipmap.icm_channel2;
                break;
            case 2:
                res = R.mipmap.icm_channel3;
                break;
            case 3:
                res = R.mipmap.icm_channel4;
                break;
            case 4:
                res = R.mipmap.icm_channel5;
                break;
            default:
                break;
        }
        return res;
    }
}
