package com.fenrorex.magicpen.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrorex.common.model.BubbleMessage;
import com.fenrorex.magicpen.R;
import com.fenrorex.magicpen.entity.MainBean;

import java.util.List;

/**
 * Home tiles: icon, title, background and the red-dot bubble of each MainBean.
 */
public class MainAdapter extends MultiItemTypeAdapter<MainBean> {

    private int layoutId;

    public MainAdapter(Context context, int layoutId, List<MainBean> datas) {
        super(context, datas);
        this.layoutId = layoutId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(layoutId, parent, false);
        RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(itemView) {
        };
        setListener(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MainBean bean = mDatas.get(position);
        View itemView = holder.itemView;
        ImageView icon = itemView.findViewById(R.id.item_img);
        TextView title = itemView.findViewById(R.id.item_name);
        TextView bubble = itemView.findViewById(R.id.item_text);
        // -1 marks a type with no icon or title of its own.
        if (bean.getIconResid() != -1) {
            icon.setImageResource(bean.getIconResid());
        } else {
            icon.setImageDrawable(null);
        }
        if (bean.getTitleResid() != -1) {
            title.setText(bean.getTitleResid());
        } else {
            title.setText("");
        }
        if (bean.getBgResid() != 0) {
            itemView.setBackgroundResource(bean.getBgResid());
        } else {
            itemView.setBackgroundResource(0);
        }
        BubbleMessage message = bean.getMessageModel();
        if (message != null && message.isShow()) {
            bubble.setText(message.getContent());
            bubble.setVisibility(View.VISIBLE);
        } else {
            bubble.setVisibility(View.GONE);
        }
    }
}
