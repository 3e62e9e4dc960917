/*
 * Keeps intercom-wide settings in IntercomPrefs through static methods: the selected channel id,
 * whether audio is on, and whether unread messages exist. Channel and audio changes are persisted
 * and then announced on the default EventBus as ICMEventMSG. Unread changes show or hide a bubble
 * through a broadcast.
 */
package com.fenrorex.intercom.model;

import android.content.Context;

import com.fenrorex.common.model.BubbleMessage;
import com.fenrorex.common.utils.BroadcastSender;
import com.fenrorex.common.utils.IntercomUtils;
import com.fenrorex.intercom.common.ICMEventMSG;
import com.fenrorex.intercom.common.IntercomPrefs;
import com.fenrorex.logger.Logger;

import org.greenrobot.eventbus.EventBus;

/**
 * 对讲机状态
 */

public class IntercomState {

    /**
     * In-memory copy of the unread flag. It starts false and is never loaded from prefs, so the
     * first true after process start always shows the bubble.
     */
    private static boolean hasUnread = false;

    public static String getCheckedChannel(Context context) {
        return IntercomPrefs.get(context, "CheckedChannel", "");
    }

    public static void setCheckedChannel(Context context, String groupId) {
        // Updates the shared IntercomUtils.IntercomGid field before persisting and announcing the
        // new channel.
        IntercomUtils.IntercomGid = groupId;
        Logger.info("set active channel : " + groupId);
        IntercomPrefs.put(context, "CheckedChannel", groupId);
        EventBus.getDefault().post(new ICMEventMSG(2, groupId));
    }

    public static boolean isAudioEnabled(Context context) {
        return IntercomPrefs.get(context, "AudioEnabled", false);
    }

    public static void setAudioEnabled(Context context, boolean enable) {
        IntercomPrefs.put(context, "AudioEnabled", enable);
        EventBus.getDefault().post(new ICMEventMSG(1, enable));
    }

    /**
     * A false call always hides the bubble, while a true call shows it only when the cached flag
     * was false. Prefs are written only when the flag actually changes.
     */
    public static void setHasUnreadMsg(Context context, boolean hasUnreadMsg) {
        if (!hasUnreadMsg) {
            showBubble(context, hasUnreadMsg);
        } else if (!hasUnread) {
            showBubble(context, hasUnreadMsg);
        }
        if (hasUnread != hasUnreadMsg) {
            hasUnread = hasUnreadMsg;
            IntercomPrefs.put(context, "HasUnreadMsg", hasUnreadMsg);
        }
    }

    private static void showBubble(Context context, boolean hasUnreadMsg) {
        BubbleMessage message = new BubbleMessage();
        message.setContent("");
        message.setModelType(2);
        message.setShow(hasUnreadMsg);
        BroadcastSender.sendBubbleMessageBroadcast(context, message);
    }
}
