/*
 * Fetches the unread SMS count from the settings provider.
 */
package com.fenrorex.bridge.arouterservice.setting;

import com.alibaba.android.arouter.launcher.ARouter;

import android.content.Context;

import com.fenrorex.bridge.protocol.ISMSApi;

public class SMSArouterService {

    public static int getUnreadSMSCount(Context mContext) {
        // Because the default is 0, a missing provider looks the same as having no unread
        // messages.
        int count = 0;
        ISMSApi sMSApi = (ISMSApi) ARouter.getInstance().build("/setting/smscount").navigation();
        if (sMSApi != null) {
            count = sMSApi.getUnreadSMSCount(mContext);
        }
        return count;
    }
}
