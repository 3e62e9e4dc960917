package a.b.b;

import a.b.a.Logger;
import a.b.a.a_2;
import a.b.a.b_2;

import okhttp3.Dns;

/**
 * Stand-in for the bpush SDK's client config builder (the bpush SDK is not served by any
 * registry). {@link #z()} starts one, {@link #b()} builds the connection it describes.
 */
public class c_2 {

    private final com.mpush.b.c_2 config = com.mpush.b.c_2.z();
    private b_2 listener;

    public static c_2 z() {
        c_2 builder = new c_2();
        builder.config.sdk = "bpush";
        return builder;
    }

    public c_2 d(String publicKey) {
        config.d(publicKey);
        return this;
    }

    public c_2 a(String serverUrl) {
        config.a(serverUrl);
        return this;
    }

    public c_2 c(String deviceId) {
        config.c(deviceId);
        return this;
    }

    public c_2 b(String clientVersion) {
        config.b(clientVersion);
        return this;
    }

    public c_2 a(Logger logger) {
        config.a(logger);
        return this;
    }

    public c_2 b(boolean logEnabled) {
        config.b(logEnabled);
        return this;
    }

    public c_2 e(String storageDir) {
        config.e(storageDir);
        return this;
    }

    public c_2 a(boolean reconnect) {
        config.a(reconnect);
        return this;
    }

    public c_2 f(String tags) {
        config.f(tags);
        return this;
    }

    public c_2 g(String userId) {
        config.g(userId);
        return this;
    }

    public c_2 a(Dns dns) {
        config.a(dns);
        return this;
    }

    public c_2 a(b_2 listener) {
        this.listener = listener;
        return this;
    }

    public a_2 b() {
        return new a_2(config, listener);
    }
}
