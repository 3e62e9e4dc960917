/*
 * Wraps a MainAdapter over a MainBean list and keeps each bean's bubble badge in step with
 * incoming BubbleMessage objects. Clicks go to ActionLauncher with the anchor view given at
 * construction. Each message is attached to the first bean of its model type, searching into
 * type-8 folders. Each batch ends with refreshBubbles, which derives the folder bean's badge from
 * types 10 and 11 and redraws the whole list.
 */
package com.fenrorex.magicpen.home;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenrorex.common.model.BubbleMessage;
import com.fenrorex.logger.Logger;
import com.fenrorex.magicpen.entity.MainBean;
import com.fenrorex.magicpen.view.MainAdapter;
import com.fenrorex.magicpen.view.MultiItemTypeAdapter;

import java.util.List;

public class BubbleListHelper {

    private Context context;

    private MainAdapter adapter;

    /**
     * The same list object is handed to MainAdapter; positions from click callbacks index into it.
     */
    private List<MainBean> beans;

    public BubbleListHelper(Context context, final View rootView,
                            int layoutId, List<MainBean> datas) {
        this.beans = datas;
        this.context = context;
        this.adapter = new MainAdapter(this.context, layoutId, beans);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Any failure, such as a position no longer in the list, is printed and the click
                // is dropped.
                try {
                    MainBean mainBean = beans.get(position);
                    ActionLauncher.launch(BubbleListHelper.this.context, rootView, mainBean);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Returning false leaves long clicks unconsumed.
                return false;
            }
        });
    }

    public MainAdapter getAdapter() {
        return this.adapter;
    }

    /**
     * Null or empty input skips the refresh entirely; otherwise every message is bound first, so
     * the adapter is notified once per batch.
     */
    public void addMessages(List<BubbleMessage> messages) {
        int count = messages == null ? 0 : messages.size();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                BubbleMessage message = messages.get(i);
                bindMessage(message);
            }
            refreshBubbles();
        }
    }

    public void addMessage(BubbleMessage message) {
        bindMessage(message);
        refreshBubbles();
    }

    /**
     * Example: if the type-10 bean's message has isShow true and type 11 has no message, show is
     * true and the type-8 bean gets a blank message with show true. If neither is shown, that
     * badge is set to false. notifyDataSetChanged runs even when no type-8 bean exists.
     */
    private void refreshBubbles() {
        MainBean suitcaseBean = findBeanByType(8);
        MainBean magicChatBean = findBeanByType(10);
        MainBean myBean = findBeanByType(11);
        boolean magicChatShow = isBubbleShown(magicChatBean);
        boolean myShow = isBubbleShown(myBean);
        // 类型 8 的气泡随类型 10、11 的气泡显示
        boolean show = magicChatShow || myShow;
        Logger.log("show bubble : " + show);
        if (suitcaseBean != null) {
            BubbleMessage message = suitcaseBean.getMessageModel();
            if (message == null) {
                message = new BubbleMessage();
            }
            // An existing message on the folder bean is reused, but its content is blanked and its
            // model type forced to 8, whatever was bound there before.
            message.setContent("");
            message.setShow(show);
            message.setModelType(8);
            suitcaseBean.setMessageModel(message);
        }
        adapter.notifyDataSetChanged();
    }

    private boolean isBubbleShown(MainBean bean) {
        boolean show = false;
        if (bean != null) {
            BubbleMessage message = bean.getMessageModel();
            if (message != null) {
                show = message.isShow();
            }
        }
        return show;
    }

    /**
     * Null messages and messages whose model type matches no bean are dropped silently; a later
     * message for the same type replaces the earlier one on that bean.
     */
    private void bindMessage(BubbleMessage message) {
        MainBean bean;
        if (message != null) {
            bean = findBeanByType(message.getModelType());
            if (bean != null) {
                bean.setMessageModel(message);
            }
        }
    }

    private MainBean findBean(List<MainBean> list, int type) {
        return PageLoader.findBeanByType(list, type);
    }

    private MainBean findBeanByType(int type) {
        return findBean(this.beans, type);
    }
}
