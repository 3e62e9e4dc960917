/*
 * Saves and deletes SOS messages through the message module's provider, resolving that provider
 * again on each call.
 */
package com.fenrorex.bridge.arouterservice.messagemodule;

import com.alibaba.android.arouter.launcher.ARouter;

import com.fenrorex.bridge.protocol.ISOSMessageApi;

public class SOSMessageAouterService {

    /**
     * 存储SOS短信
     */
    public static boolean saveSOSMessage(String text) {
        // Starting at false means a missing provider reads the same as a failed save.
        boolean saveSOSMessage = false;
        ISOSMessageApi sosMessageApi =
                (ISOSMessageApi) ARouter.getInstance().build("/message/sos_message_option").navigation();
        if (sosMessageApi != null) {
            saveSOSMessage = sosMessageApi.saveSOSMessage(text);
        }
        return saveSOSMessage;
    }

    /**
     * 删除SOS短信
     */
    public static boolean deleteSOSMessage(int messageId) {
        // The delete uses the same false default, so with no provider it reports failure.
        boolean saveSOSMessage = false;
        ISOSMessageApi sosMessageApi =
                (ISOSMessageApi) ARouter.getInstance().build("/message/sos_message_option").navigation();
        if (sosMessageApi != null) {
            saveSOSMessage = sosMessageApi.deleteSOSMessage(messageId);
        }
        return saveSOSMessage;
    }
}
