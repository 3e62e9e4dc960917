package com.fenrorex.bridge.chatandintercom;

import a.a.a.a.b.a_2;

public class IntercomArouterService {

    public static void jumpIntercom(boolean startFast) {
        // Only the fast path adds the "fastjumpintercom" flag. Otherwise the path is used bare.
        if (startFast) {
            a_2 postcard = a.a.a.a.c.a_2.c().a("/intercom/main");
            postcard.a("fastjumpintercom", true);
            postcard.s();
        } else {
            a.a.a.a.c.a_2.c().a("/intercom/main").s();
        }
    }
}
