package standin;

import com.fenrorex.universal.config.SocketSettings;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the app's websocket servers (cloud recognition services), which can't be had here:
 * one websocket server on this machine. {@link #start()} points the app at it through the setting
 * of {@link SocketSettings}, so a connection to {@code wss://some.host/path} arrives here as
 * {@code /some.host/path}; each stand-in registers the hosts it answers with {@link #route}.
 */
public final class SocketStandInServer {

    /** A stand-in's side of one connection. */
    public interface Session {
        void text(String message);

        default void binary(ByteBuffer message) {
        }
    }

    /** Opens a session for a connection to {@code path} (what follows the host, query included). */
    public interface Route {
        Session open(WebSocket socket, ClientHandshake handshake, String path);
    }

    private static final Map<String, Route> ROUTES = new ConcurrentHashMap<>();
    private static WebSocketServer server;
    private static int port;

    private SocketStandInServer() {
    }

    /** Starts the server once and returns its base address, which the setting then names. */
    public static synchronized String start() {
        if (server == null) {
            try (ServerSocket free = new ServerSocket(0)) {
                port = free.getLocalPort();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            CountDownLatch started = new CountDownLatch(1);
            server = new WebSocketServer(new InetSocketAddress("127.0.0.1", port)) {
                @Override
                public void onOpen(WebSocket socket, ClientHandshake handshake) {
                    String resource = handshake.getResourceDescriptor().substring(1);
                    int slash = resource.indexOf('/');
                    String host = slash < 0 ? resource : resource.substring(0, slash);
                    Route route = ROUTES.get(host);
                    if (route == null) {
                        socket.close(1008, "no stand-in for " + host);
                        return;
                    }
                    socket.setAttachment(route.open(socket, handshake, slash < 0 ? "/" : resource.substring(slash)));
                }

                @Override
                public void onMessage(WebSocket socket, String message) {
                    Session session = socket.getAttachment();
                    if (session != null) {
                        session.text(message);
                    }
                }

                @Override
                public void onMessage(WebSocket socket, ByteBuffer message) {
                    Session session = socket.getAttachment();
                    if (session != null) {
                        session.binary(message);
                    }
                }

                @Override
                public void onClose(WebSocket socket, int code, String reason, boolean remote) {
                }

                @Override
                public void onError(WebSocket socket, Exception ex) {
                }

                @Override
                public void onStart() {
                    started.countDown();
                }
            };
            server.setReuseAddr(true);
            server.start();
            try {
                started.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        System.setProperty(SocketSettings.PROPERTY, base());
        return base();
    }

    public static String base() {
        return "ws://127.0.0.1:" + port;
    }

    /** Answers the connections to {@code host} (host[:port] as the app writes it) with {@code route}. */
    public static void route(String host, Route route) {
        start();
        ROUTES.put(host, route);
    }
}
