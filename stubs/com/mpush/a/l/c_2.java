package com.mpush.a.l;

/**
 * Stand-in for the push SDK's answer to an HTTP request sent through the push link (the push SDK
 * is not served by any registry): status, reason and body.
 */
public class c_2 {

    public final int a;

    public final String b;

    public final byte[] d;

    public c_2(int status, String reason, byte[] body) {
        this.a = status;
        this.b = reason;
        this.d = body;
    }
}
