/*
 * Routes the app's broadcasts through one helper that chooses the send call by API level. Two
 * wrappers build the intercom-enabled and bubble-message intents, log them and send them through
 * that helper.
 */
package com.fenrorex.common.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Process;

import com.fenrorex.common.model.BubbleMessage;
import com.fenrorex.logger.Logger;

/**
 * Description: 广播发送类
 */
public class BroadcastSender {
    public static void sendBroadcastCompat(Context context, Intent in) {
        // From API 17 the broadcast goes to the current process's user handle, and older versions
        // fall back to plain sendBroadcast.
        if(Build.VERSION.SDK_INT >= 17){
            context.sendBroadcastAsUser(in, Process.myUserHandle());
        }else{
            context.sendBroadcast(in);
        }
    }

    public static void sendIntercomEnabledBroadcast(Context context, boolean enabled) {
        Logger.log("intercom enable broadcast, " + enabled);
        Intent enableIntent = new Intent("com.fenrorex.partner.intercom_Enabled");
        enableIntent.putExtra("IntercomEnabled", enabled);
        sendBroadcastCompat(context, enableIntent);
    }

    public static void sendBubbleMessageBroadcast(Context context, BubbleMessage message) {
        Logger.log("bubble change broadcast, " + message);
        Intent sendIntent = new Intent("com.fenrorex.magicpen.message");
        // BubbleMessage is Parcelable, so it goes into the intent as an extra and its CREATOR
        // rebuilds it on the receiving side.
        sendIntent.putExtra("message", message);
        sendBroadcastCompat(context, sendIntent);
    }
}
