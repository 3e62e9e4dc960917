/*
 * Broadcast receiver that takes a BubbleMessage from the "message" extra, logs it as JSON, posts
 * it on the default EventBus and then saves it through BubbleStore.
 */
package com.fenrorex.magicpen.bubble;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.fenrorex.common.model.BubbleMessage;
import com.fenrorex.logger.Logger;

import org.greenrobot.eventbus.EventBus;

/**
 * 接收Bubble信息，分发并存储
 */
public class BubbleReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        BubbleMessage bubbleMessage = intent.getParcelableExtra("message");
        // An intent without the extra is ignored.
        if (bubbleMessage != null) {
            Logger.info("receiver bubble message : " + JSON.toJSONString(bubbleMessage));

            dispatchMessage(context, bubbleMessage);
        }
    }

    private void dispatchMessage(Context context, BubbleMessage bubbleMessage) {
        // Subscribers receive the message before it is saved, so a BubbleStore lookup made during
        // delivery may not see it yet.
        EventBus.getDefault().post(bubbleMessage);

        BubbleStore bubbleStore = BubbleStore.getInstance(context);
        bubbleStore.save(bubbleMessage);
    }
}
