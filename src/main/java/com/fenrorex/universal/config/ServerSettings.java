package com.fenrorex.universal.config;

/**
 * The setting that says where the servers are. When the system property {@code server.host} is set
 * (e.g. {@code http://127.0.0.1:8080}), every server address of the app goes to that host, with the
 * address's own host as the first path segment; when it is unset, the address stays as written.
 */
public final class ServerSettings {

    public static final String PROPERTY = "server.host";

    private ServerSettings() {
    }

    public static String url(String url) {
        return url(PROPERTY, url);
    }

    /** The same for the host that the system property {@code property} names. */
    public static String url(String property, String url) {
        String host = System.getProperty(property);
        int start = url.indexOf("://");
        if (host == null || host.isEmpty() || start < 0) {
            return url;
        }
        String rest = url.substring(start + 3);
        return host + "/" + rest;
    }
}
