/*
 * Asks the call-center account provider for the balance, and the answer comes back through the
 * caller's Handler.
 */
package com.fenrorex.bridge.arouterservice.callcenter;

import com.alibaba.android.arouter.launcher.ARouter;

import android.os.Handler;
import android.os.Message;

import com.fenrorex.bridge.protocol.IAccount;

public class CallcenterArouterService {

    public static void getBalance(Handler handler) {
        IAccount acount = (IAccount) ARouter.getInstance().build("/callcenter/account").navigation();
        if (acount != null) {
            acount.getBalance(handler);
        } else {
            // With no provider the handler still gets a blank message (what 0), so code waiting on
            // it still hears back.
            handler.sendMessage(Message.obtain());
        }
    }
}
