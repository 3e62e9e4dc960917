package com.mpush.a.l;

/**
 * Stand-in for the push SDK's HTTP request sent through the push link (the push SDK is not served
 * by any registry): method (0 GET, 1 POST), url, body with its content type, timeout, callback.
 */
public class b_2 {

    public final byte method;

    public final String url;

    public byte[] body = new byte[0];

    public String contentType = "";

    public int timeout = 10_000;

    public a_2 callback;

    public b_2(byte method, String url) {
        this.method = method;
        this.url = url;
    }

    public void a(byte[] body, String contentType) {
        this.body = body;
        this.contentType = contentType;
    }

    public void a(int timeout) {
        this.timeout = timeout;
    }

    public void a(a_2 callback) {
        this.callback = callback;
    }
}
