package com.mpush.b;

import com.mpush.a.Logger;
import com.mpush.a.a_2;
import com.mpush.a.b_2;

import okhttp3.Dns;

/**
 * Stand-in for the push SDK's client config builder (the push SDK is not served by any registry).
 * {@link #z()} starts one, {@link #b()} builds the connection it describes.
 */
public class c_2 {

    public String publicKey;
    public String serverUrl;
    public String deviceId;
    public String clientVersion;
    public Logger logger;
    public boolean logEnabled;
    public String storageDir;
    public boolean reconnect;
    public String tags;
    public String userId;
    public Dns dns = Dns.SYSTEM;
    public b_2 listener;
    /** Which push SDK connects (its handshake says so): mpush, or bpush running on this one. */
    public String sdk = "mpush";

    public static c_2 z() {
        return new c_2();
    }

    public c_2 d(String publicKey) {
        this.publicKey = publicKey;
        return this;
    }

    /** Server address with its query, e.g. {@code tcp://host:port?deviceId=...}. */
    public c_2 a(String serverUrl) {
        this.serverUrl = serverUrl;
        return this;
    }

    public c_2 c(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    public c_2 b(String clientVersion) {
        this.clientVersion = clientVersion;
        return this;
    }

    public c_2 a(Logger logger) {
        this.logger = logger;
        return this;
    }

    public c_2 b(boolean logEnabled) {
        this.logEnabled = logEnabled;
        return this;
    }

    public c_2 e(String storageDir) {
        this.storageDir = storageDir;
        return this;
    }

    /** Whether a lost connection is opened again. */
    public c_2 a(boolean reconnect) {
        this.reconnect = reconnect;
        return this;
    }

    public c_2 f(String tags) {
        this.tags = tags;
        return this;
    }

    public c_2 g(String userId) {
        this.userId = userId;
        return this;
    }

    public c_2 a(Dns dns) {
        this.dns = dns;
        return this;
    }

    public c_2 a(b_2 listener) {
        this.listener = listener;
        return this;
    }

    public a_2 b() {
        return new a_2(this);
    }
}
