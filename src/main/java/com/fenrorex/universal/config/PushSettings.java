package com.fenrorex.universal.config;

/**
 * The setting that says where the push server is. When the system property {@code push.host} is set
 * (e.g. {@code tcp://127.0.0.1:5000}), the push server's address goes to that host; when it is
 * unset, the address stays as written.
 */
public final class PushSettings {

    public static final String PROPERTY = "push.host";

    /** The push server both push links connect to. */
    public static final String SERVER = "tcp://www.push-server.example:3000";

    private PushSettings() {
    }

    public static String url() {
        String host = System.getProperty(PROPERTY);
        return host == null || host.isEmpty() ? SERVER : host;
    }
}
