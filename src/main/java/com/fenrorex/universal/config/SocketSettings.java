package com.fenrorex.universal.config;

/**
 * The setting that says where the websocket servers are. When the system property
 * {@code socket.host} is set (e.g. {@code ws://127.0.0.1:8081}), every websocket address of the app
 * goes to that host, with the address's own host as the first path segment; when it is unset, the
 * address stays as written.
 */
public final class SocketSettings {

    public static final String PROPERTY = "socket.host";

    private SocketSettings() {
    }

    public static String url(String url) {
        return ServerSettings.url(PROPERTY, url);
    }
}
