package com.fenrorex.bridge.arouterservice.setting;

import a.a.a.a.c.a_2;

import android.content.Context;

import com.fenrorex.bridge.protocol.ISMSApi;

public class SMSArouterService {

    public static int getUnreadSMSCount(Context mContext) {
        // Stays 0 when no service is found, the same as having no unread messages.
        int count = 0;
        ISMSApi sMSApi = (ISMSApi) a_2.c().a("/setting/smscount").s();
        if (sMSApi != null) {
            count = sMSApi.getUnreadSMSCount(mContext);
        }
        return count;
    }
}
