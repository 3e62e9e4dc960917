package com.fenrorex.magicpen.common.util;

import android.content.Context;

import com.fenrorex.bridge.arouterservice.setting.SMSArouterService;

/**
 * Number of unread messages shown on the notes row of a settings menu.
 */
public class UnreadCounter {

    public static int getUnreadCount(Context context) {
        return SMSArouterService.getUnreadSMSCount(context);
    }
}
