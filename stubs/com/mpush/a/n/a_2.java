package com.mpush.a.n;

/**
 * Stand-in for the push SDK's payload of a push or binary message (the push SDK is not served by
 * any registry).
 */
public class a_2 {

    public final byte[] content;

    public a_2(byte[] content) {
        this.content = content;
    }
}
