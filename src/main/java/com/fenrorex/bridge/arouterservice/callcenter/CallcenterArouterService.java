package com.fenrorex.bridge.arouterservice.callcenter;

import a.a.a.a.c.a_2;

import android.os.Handler;
import android.os.Message;

import com.fenrorex.bridge.protocol.IAccount;

public class CallcenterArouterService {

    public static void getBalance(Handler handler) {
        IAccount acount = (IAccount) a_2.c().a("/callcenter/account").s();
        // With no account service, the handler still gets an empty Message, so callers waiting on
        // it get a reply.
        if (acount != null) {
            acount.getBalance(handler);
        } else {
            handler.sendMessage(Message.obtain());
        }
    }
}
