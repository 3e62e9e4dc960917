package com.mpush.a;

import com.mpush.b.c_2;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the push SDK's client connection (the push SDK is not served by any registry). It
 * keeps one TCP connection to the push server named by the config's url and speaks a framed
 * protocol: each frame is {@code [int length][byte command][int id][payload]}, length counting
 * command, id and payload.
 */
public class a_2 {

    public static final byte HANDSHAKE = 1;
    public static final byte HANDSHAKE_OK = 2;
    public static final byte HEARTBEAT = 3;
    public static final byte BIND = 4;
    public static final byte BIND_OK = 5;
    public static final byte BIND_FAIL = 6;
    public static final byte UNBIND = 7;
    public static final byte UNBIND_OK = 8;
    public static final byte PUSH = 9;
    public static final byte ACK = 10;
    public static final byte BINARY = 11;
    public static final byte AUDIO = 12;
    public static final byte HTTP_REQUEST = 14;
    public static final byte HTTP_RESPONSE = 15;
    public static final byte KICK = 16;
    public static final byte ERROR = 17;

    private static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "push-timer");
        t.setDaemon(true);
        return t;
    });

    private final c_2 config;
    private final AtomicInteger requestIds = new AtomicInteger();
    private final Map<Integer, com.mpush.a.l.b_2> requests = new ConcurrentHashMap<>();
    private volatile Socket socket;
    private volatile DataOutputStream out;
    private volatile boolean started;
    private volatile boolean running;
    private volatile boolean destroyed;
    private volatile boolean networkOk = true;
    private volatile int generation;

    public a_2(c_2 config) {
        this.config = config;
    }

    public boolean isRunning() {
        return running;
    }

    public synchronized void start() {
        if (destroyed || started) {
            return;
        }
        started = true;
        int current = ++generation;
        Thread reader = new Thread(() -> connect(current), "push-connection");
        reader.setDaemon(true);
        reader.start();
    }

    public synchronized void stop() {
        started = false;
        close();
    }

    public synchronized void destroy() {
        destroyed = true;
        stop();
    }

    /** A heartbeat: true when it could be sent. */
    public boolean healthCheck() {
        return running && send(HEARTBEAT, 0, new byte[0]);
    }

    /** The network came up or went down. */
    public void a(boolean networkOk) {
        this.networkOk = networkOk;
        if (!networkOk) {
            close();
        } else if (started && !running && socket == null) {
            started = false;
            start();
        }
    }

    /** Binds an account (with its tags) to this device. */
    public void a(String account, String tags) {
        config.userId = account;
        config.tags = tags;
        send(BIND, 0, utf(account, tags));
    }

    /** Unbinds the account. */
    public void c() {
        send(UNBIND, 0, new byte[0]);
    }

    /** Acknowledges message id with content. */
    public void a(int messageId, byte[] content) {
        send(ACK, messageId, content);
    }

    public void a(com.mpush.a.n.a_2 payload) {
        send(PUSH, 0, payload.content);
    }

    public void a(int id, com.mpush.a.n.a_2 payload) {
        send(PUSH, id, payload.content);
    }

    public void b(com.mpush.a.n.a_2 payload) {
        send(BINARY, 0, payload.content);
    }

    public void b(int id, com.mpush.a.n.a_2 payload) {
        send(BINARY, id, payload.content);
    }

    /** A message of the audio channel: command, message id, payload. */
    public void a(com.mpush.a.m.a_2 command, int id, com.mpush.a.n.a_2 payload) {
        byte[] body = new byte[payload.content.length + 1];
        body[0] = (byte) command.ordinal();
        System.arraycopy(payload.content, 0, body, 1, payload.content.length);
        send(AUDIO, id, body);
    }

    /** Sends an HTTP request through the push server; its callback gets the answer or a timeout. */
    public void a(com.mpush.a.l.b_2 request) {
        int id = requestIds.incrementAndGet();
        requests.put(id, request);
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream data = new DataOutputStream(bytes);
            data.writeByte(request.method);
            data.writeUTF(request.url);
            data.writeUTF(request.contentType == null ? "" : request.contentType);
            data.write(request.body == null ? new byte[0] : request.body);
            data.flush();
            if (!send(HTTP_REQUEST, id, bytes.toByteArray())) {
                requests.remove(id);
                return;
            }
        } catch (IOException e) {
            requests.remove(id);
            return;
        }
        TIMER.schedule(() -> {
            com.mpush.a.l.b_2 pending = requests.remove(id);
            if (pending != null && pending.callback != null) {
                pending.callback.a();
            }
        }, request.timeout, TimeUnit.MILLISECONDS);
    }

    private void connect(int current) {
        int attempt = 0;
        while (started && !destroyed && current == generation) {
            try {
                URI uri = URI.create(config.serverUrl);
                List<InetAddress> addresses = config.dns.lookup(uri.getHost());
                Socket s = new Socket();
                s.connect(new InetSocketAddress(addresses.get(0), uri.getPort()), 5000);
                socket = s;
                out = new DataOutputStream(s.getOutputStream());
                log("push connected to %s", config.serverUrl);
                attempt = 0;
                listener().a(this);
                send(HANDSHAKE, 0, utf(config.deviceId, config.clientVersion,
                        uri.getRawQuery() == null ? "" : uri.getRawQuery(), config.publicKey, config.sdk));
                read(new DataInputStream(s.getInputStream()));
            } catch (Exception e) {
                log("push connection failed : %s", e);
            }
            boolean wasRunning = running;
            running = false;
            close();
            if (wasRunning) {
                listener().b(this);
            }
            if (!config.reconnect || !networkOk) {
                break;
            }
            try {
                Thread.sleep(Math.min(5000, 500L * ++attempt));
            } catch (InterruptedException e) {
                break;
            }
        }
    }

    private void read(DataInputStream in) throws IOException {
        while (true) {
            int length;
            try {
                length = in.readInt();
            } catch (EOFException e) {
                return;
            }
            byte command = in.readByte();
            int id = in.readInt();
            byte[] payload = new byte[length - 5];
            in.readFully(payload);
            dispatch(command, id, payload);
        }
    }

    private void dispatch(byte command, int id, byte[] payload) throws IOException {
        b_2 listener = listener();
        switch (command) {
            case HANDSHAKE_OK:
                running = true;
                listener.a(this, id);
                if (config.userId != null && !config.userId.isEmpty()) {
                    send(BIND, 0, utf(config.userId, config.tags == null ? "" : config.tags));
                }
                break;
            case BIND_OK:
            case BIND_FAIL:
                listener.onBind(command == BIND_OK, new DataInputStream(new java.io.ByteArrayInputStream(payload)).readUTF());
                break;
            case UNBIND_OK:
                listener.onUnbind(true, config.userId);
                break;
            case PUSH:
                listener.a(this, payload, id);
                break;
            case BINARY:
                listener.b(this, payload, id);
                break;
            case AUDIO: {
                byte[] message = new byte[payload.length - 1];
                System.arraycopy(payload, 1, message, 0, message.length);
                listener.a(com.mpush.a.m.a_2.values()[payload[0]], this, message, id);
                break;
            }
            case HTTP_RESPONSE: {
                com.mpush.a.l.b_2 request = requests.remove(id);
                DataInputStream data = new DataInputStream(new java.io.ByteArrayInputStream(payload));
                int status = data.readInt();
                String reason = data.readUTF();
                byte[] body = new byte[data.available()];
                data.readFully(body);
                if (request != null && request.callback != null) {
                    request.callback.a(new com.mpush.a.l.c_2(status, reason, body));
                }
                break;
            }
            case KICK: {
                DataInputStream data = new DataInputStream(new java.io.ByteArrayInputStream(payload));
                listener.onKickUser(data.readUTF(), data.readUTF());
                break;
            }
            case ERROR:
                listener.a(id, payload);
                break;
            default:
                break;
        }
    }

    private synchronized boolean send(byte command, int id, byte[] payload) {
        DataOutputStream o = out;
        if (o == null) {
            return false;
        }
        try {
            o.writeInt(payload.length + 5);
            o.writeByte(command);
            o.writeInt(id);
            o.write(payload);
            o.flush();
            return true;
        } catch (IOException e) {
            close();
            return false;
        }
    }

    private synchronized void close() {
        Socket s = socket;
        socket = null;
        out = null;
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }

    private b_2 listener() {
        return config.listener;
    }

    private void log(String format, Object... args) {
        if (config.logger != null && config.logEnabled) {
            config.logger.d(format, args);
        }
    }

    private static byte[] utf(String... values) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream data = new DataOutputStream(bytes);
            for (String value : values) {
                data.writeUTF(value == null ? "" : value);
            }
            data.flush();
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
