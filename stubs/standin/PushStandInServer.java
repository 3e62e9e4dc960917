package standin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import com.fenrorex.universal.config.PushSettings;
import com.fenrorex.universal.config.ServerSettings;

/**
 * Stand-in for the push server (the mpush/bpush server the push SDK connects to), which can't be
 * had here: a TCP server on 127.0.0.1, on the port the push setting names, speaking the push SDK
 * stand-in's framed protocol ({@code [int length][byte command][int id][payload]}). It accepts a
 * device's handshake (heartbeat interval {@link #HEARTBEAT_MS}; a device's mpush and bpush links are
 * kept apart), binds and unbinds accounts (an empty account is refused), answers
 * heartbeats, forwards HTTP requests sent through the link to their server (through the server
 * setting) and hands each packet a device pushes to the plugins ({@link Plugin}): the config
 * plugin ({@link ConfigStandIn}) and the intercom and speech translation plugins, and each message
 * of a device's audio channel to the audio plugin ({@link AudioPlugin}). Packets the
 * server sends to a device go out as push frames ({@link #send}).
 */
public final class PushStandInServer {

    public static final int HEARTBEAT_MS = 60_000;

    static final byte HANDSHAKE = 1;
    static final byte HANDSHAKE_OK = 2;
    static final byte HEARTBEAT = 3;
    static final byte BIND = 4;
    static final byte BIND_OK = 5;
    static final byte BIND_FAIL = 6;
    static final byte UNBIND = 7;
    static final byte UNBIND_OK = 8;
    static final byte PUSH = 9;
    static final byte ACK = 10;
    static final byte BINARY = 11;
    static final byte AUDIO = 12;
    static final byte HTTP_REQUEST = 14;
    static final byte HTTP_RESPONSE = 15;
    static final byte KICK = 16;

    /** A server plugin: handles a packet (JSON) a device sent on its link, answering through the outbox. */
    public interface Plugin {
        /** @return false when the packet isn't for this plugin */
        boolean handle(Session from, String packetJson, byte[] binary, IntercomPushStandIn.Outbox out);
    }

    /** Handles a message of a device's audio channel: its command (0 config, 1 stream), id and payload. */
    public interface AudioPlugin {
        void handle(Session session, int command, int id, byte[] payload);
    }

    /** A device's connection: its mpush link, or its bpush link ({@link #bpush}). */
    public static final class Session {
        public volatile String deviceId;
        public volatile boolean bpush;
        public volatile String query;
        public volatile String account;
        public volatile String tags;
        /** Messages the device acknowledged: id to content. */
        public final Map<Integer, String> acks = new ConcurrentHashMap<>();
        /** Audio-channel messages the device sent: command ordinal and payload. */
        public final List<byte[]> audio = new CopyOnWriteArrayList<>();
        private final Socket socket;
        private final DataOutputStream out;

        Session(Socket socket) throws IOException {
            this.socket = socket;
            this.out = new DataOutputStream(socket.getOutputStream());
        }

        synchronized boolean send(byte command, int id, byte[] payload) {
            try {
                out.writeInt(payload.length + 5);
                out.writeByte(command);
                out.writeInt(id);
                out.write(payload);
                out.flush();
                return true;
            } catch (IOException e) {
                return false;
            }
        }

        /** Sends a message on the device's audio channel (command 0 config, 1 stream). */
        public boolean sendAudio(int command, int id, byte[] payload) {
            byte[] body = new byte[payload.length + 1];
            body[0] = (byte) command;
            System.arraycopy(payload, 0, body, 1, payload.length);
            return send(AUDIO, id, body);
        }
    }

    private static ServerSocket server;
    private static final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private static final Map<String, Session> bpushSessions = new ConcurrentHashMap<>();
    private static final List<Plugin> plugins = new CopyOnWriteArrayList<>();
    private static volatile AudioPlugin audioPlugin;
    private static int messageIds;

    private PushStandInServer() {
    }

    /** Starts the server once (with the HTTP stand-in), on the port the push setting names. */
    public static synchronized void start() {
        if (server == null) {
            StandInServer.start();
            try {
                server = new ServerSocket(URI.create(PushSettings.url()).getPort(), 50, InetAddress.getByName("127.0.0.1"));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            plugins.add((from, json, binary, out) -> ConfigStandIn.handle(from.deviceId, json, out));
            plugins.add((from, json, binary, out) -> IntercomPushStandIn.handle(from.deviceId, json, out));
            plugins.add((from, json, binary, out) -> TranslatePushStandIn.handle(from.deviceId, json, out));
            Thread accept = new Thread(PushStandInServer::accept, "push-stand-in");
            accept.setDaemon(true);
            accept.start();
        }
    }

    public static void addPlugin(Plugin plugin) {
        plugins.add(0, plugin);
    }

    public static void audioPlugin(AudioPlugin plugin) {
        audioPlugin = plugin;
    }

    /** The mpush link of a device (by the device id of its handshake), or null. */
    public static Session session(String deviceId) {
        return sessions.get(deviceId);
    }

    /** The bpush link of a device, or null. */
    public static Session bpushSession(String deviceId) {
        return bpushSessions.get(deviceId);
    }

    /** Sends a packet (JSON) to a device as a push message; false when it isn't connected. */
    public static boolean send(String deviceId, String packetJson) {
        Session s = sessions.get(deviceId);
        return s != null && s.send(PUSH, nextId(), packetJson.getBytes(StandardCharsets.UTF_8));
    }

    /** Tells a device that another login took its place; the server then drops it. */
    public static void kick(String deviceId) {
        Session s = sessions.remove(deviceId);
        if (s != null) {
            s.send(KICK, 0, utf(deviceId, s.account));
            close(s.socket);
        }
    }

    private static synchronized int nextId() {
        return ++messageIds;
    }

    private static void accept() {
        while (true) {
            try {
                Socket socket = server.accept();
                Thread t = new Thread(() -> serve(socket), "push-session");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private static void serve(Socket socket) {
        Session session = null;
        try {
            session = new Session(socket);
            DataInputStream in = new DataInputStream(socket.getInputStream());
            while (true) {
                int length;
                try {
                    length = in.readInt();
                } catch (EOFException e) {
                    break;
                }
                byte command = in.readByte();
                int id = in.readInt();
                byte[] payload = new byte[length - 5];
                in.readFully(payload);
                handle(session, command, id, payload);
            }
        } catch (IOException e) {
            // connection lost
        } finally {
            if (session != null && session.deviceId != null) {
                (session.bpush ? bpushSessions : sessions).remove(session.deviceId, session);
            }
            close(socket);
        }
    }

    private static void handle(Session s, byte command, int id, byte[] payload) throws IOException {
        DataInputStream data = new DataInputStream(new ByteArrayInputStream(payload));
        switch (command) {
            case HANDSHAKE:
                s.deviceId = data.readUTF();
                data.readUTF();
                s.query = data.readUTF();
                data.readUTF();
                s.bpush = "bpush".equals(data.readUTF());
                if (s.deviceId.isEmpty()) {
                    close(s.socket);
                    return;
                }
                Session old = (s.bpush ? bpushSessions : sessions).put(s.deviceId, s);
                if (old != null && old != s) {
                    close(old.socket);
                }
                s.send(HANDSHAKE_OK, HEARTBEAT_MS, new byte[0]);
                break;
            case HEARTBEAT:
                s.send(HEARTBEAT, id, new byte[0]);
                break;
            case BIND: {
                String account = data.readUTF();
                String tags = data.readUTF();
                if (account.isEmpty()) {
                    s.send(BIND_FAIL, 0, utf("empty account"));
                } else {
                    s.account = account;
                    s.tags = tags;
                    s.send(BIND_OK, 0, utf(account));
                }
                break;
            }
            case UNBIND:
                s.account = null;
                s.send(UNBIND_OK, 0, new byte[0]);
                break;
            case ACK:
                s.acks.put(id, new String(payload, StandardCharsets.UTF_8));
                break;
            case PUSH:
                dispatch(s, payload, null);
                break;
            case BINARY: {
                ByteBuffer buffer = ByteBuffer.wrap(payload);
                int jsonLength = buffer.getInt();
                byte[] json = new byte[jsonLength];
                buffer.get(json);
                byte[] binary = new byte[buffer.remaining()];
                buffer.get(binary);
                dispatch(s, json, binary);
                break;
            }
            case AUDIO:
                s.audio.add(payload);
                if (audioPlugin != null && payload.length > 0) {
                    try {
                        audioPlugin.handle(s, payload[0], id, Arrays.copyOfRange(payload, 1, payload.length));
                    } catch (RuntimeException e) {
                        // a message the plugin can't read goes unanswered
                    }
                }
                break;
            case HTTP_REQUEST:
                s.send(HTTP_RESPONSE, id, forward(data));
                break;
            default:
                break;
        }
    }

    private static void dispatch(Session s, byte[] json, byte[] binary) {
        String packet = new String(json, StandardCharsets.UTF_8);
        // an answer to the sender goes back on the link it came by
        IntercomPushStandIn.Outbox out = (to, answer) -> to.equals(s.deviceId)
                ? s.send(PUSH, nextId(), answer.getBytes(StandardCharsets.UTF_8)) : send(to, answer);
        for (Plugin plugin : plugins) {
            try {
                if (plugin.handle(s, packet, binary, out)) {
                    return;
                }
            } catch (RuntimeException e) {
                // a packet a plugin can't read is left to the others
            }
        }
    }

    /** Sends the request on to its server (through the server setting) and encodes the answer. */
    private static byte[] forward(DataInputStream data) throws IOException {
        byte method = data.readByte();
        String url = data.readUTF();
        String contentType = data.readUTF();
        byte[] body = new byte[data.available()];
        data.readFully(body);
        int status;
        String reason;
        byte[] answer;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(ServerSettings.url(url)).openConnection();
            connection.setRequestMethod(method == 0 ? "GET" : "POST");
            if (method != 0) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", contentType);
                try (OutputStream o = connection.getOutputStream()) {
                    o.write(body);
                }
            }
            status = connection.getResponseCode();
            reason = connection.getResponseMessage() == null ? "" : connection.getResponseMessage();
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            answer = in == null ? new byte[0] : readAll(in);
        } catch (IOException e) {
            status = 502;
            reason = "Bad Gateway";
            answer = new byte[0];
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(status);
        out.writeUTF(reason);
        out.write(answer);
        out.flush();
        return bytes.toByteArray();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    private static byte[] utf(String... values) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            for (String value : values) {
                out.writeUTF(value == null ? "" : value);
            }
            out.flush();
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void close(Socket socket) {
        try {
            socket.close();
        } catch (IOException ignored) {
            // already closed
        }
    }
}
