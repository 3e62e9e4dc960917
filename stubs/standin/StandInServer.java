package standin;

import com.fenrorex.universal.config.ServerSettings;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's servers (its backend and the cloud engines), which can't be had here: one
 * HTTP server on this machine. {@link #start()} points the app at it through the setting of
 * {@link ServerSettings}, so a request for {@code https://some.host/path} arrives here as
 * {@code /some.host/path}; each stand-in registers the hosts it answers with {@link #route}.
 */
public final class StandInServer {

    private static HttpServer server;

    private StandInServer() {
    }

    /**
     * Starts the server once and returns its base address: on the port of the setting when it is
     * set (the app may have read it before) and free, else on a free port that the setting then names.
     */
    public static synchronized String start() {
        if (server == null) {
            String host = System.getProperty(ServerSettings.PROPERTY, "");
            int port = host.matches("http://127\\.0\\.0\\.1:\\d+") ? Integer.parseInt(host.substring(host.lastIndexOf(':') + 1)) : 0;
            try {
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            } catch (IOException busy) {
                try {
                    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
            System.setProperty(ServerSettings.PROPERTY, base());
        }
        return base();
    }

    public static String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * Answers the requests for {@code host} (host[:port] as the app writes it) with {@code handler}.
     * A host followed by a path ({@code host/path}) takes only the requests under that path, ahead
     * of the handler of the whole host.
     */
    public static synchronized void route(String host, HttpHandler handler) {
        start();
        String context = "/" + host + (host.contains("/") ? "" : "/");
        try {
            server.removeContext(context);
        } catch (IllegalArgumentException ignored) {
            // not routed yet
        }
        server.createContext(context, handler);
    }

    public static byte[] body(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public static String text(HttpExchange exchange) throws IOException {
        return new String(body(exchange), StandardCharsets.UTF_8);
    }

    public static void reply(HttpExchange exchange, int code, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void json(HttpExchange exchange, String json) throws IOException {
        reply(exchange, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }
}
