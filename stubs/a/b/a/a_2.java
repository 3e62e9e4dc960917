package a.b.a;

/**
 * Stand-in for the bpush SDK's client connection (the bpush SDK is not served by any registry).
 * It speaks the same framed protocol as the mpush connection, which it runs underneath.
 */
public class a_2 {

    private final com.mpush.a.a_2 connection;

    public a_2(com.mpush.b.c_2 config, b_2 listener) {
        config.a(new Relay(listener));
        connection = config.b();
    }

    public boolean isRunning() {
        return connection.isRunning();
    }

    public boolean healthCheck() {
        return connection.healthCheck();
    }

    public void start() {
        connection.start();
    }

    public void stop() {
        connection.stop();
    }

    public void destroy() {
        connection.destroy();
    }

    public void a(boolean networkOk) {
        connection.a(networkOk);
    }

    public void a(String account, String tags) {
        connection.a(account, tags);
    }

    public void c() {
        connection.c();
    }

    public void a(int messageId, byte[] content) {
        connection.a(messageId, content);
    }

    public void a(a.b.a.n.a_2 payload) {
        connection.a(new com.mpush.a.n.a_2(payload.content));
    }

    public void a(int id, a.b.a.n.a_2 payload) {
        connection.a(id, new com.mpush.a.n.a_2(payload.content));
    }

    public void b(a.b.a.n.a_2 payload) {
        connection.b(new com.mpush.a.n.a_2(payload.content));
    }

    public void b(int id, a.b.a.n.a_2 payload) {
        connection.b(id, new com.mpush.a.n.a_2(payload.content));
    }

    public void a(a.b.a.m.a_2 command, int id, a.b.a.n.a_2 payload) {
        connection.a(com.mpush.a.m.a_2.values()[command.ordinal()], id, new com.mpush.a.n.a_2(payload.content));
    }

    public void a(a.b.a.l.b_2 request) {
        connection.a(request.request);
    }

    private final class Relay implements com.mpush.a.b_2 {

        private final b_2 listener;

        Relay(b_2 listener) {
            this.listener = listener;
        }

        @Override
        public void a(com.mpush.a.a_2 c) {
            listener.b(a_2.this);
        }

        @Override
        public void b(com.mpush.a.a_2 c) {
            listener.a(a_2.this);
        }

        @Override
        public void a(com.mpush.a.a_2 c, int heartbeat) {
            listener.a(a_2.this, heartbeat);
        }

        @Override
        public void onBind(boolean success, String info) {
            listener.onBind(success, info);
        }

        @Override
        public void onUnbind(boolean success, String info) {
            listener.onUnbind(success, info);
        }

        @Override
        public void onKickUser(String deviceId, String userId) {
            listener.onKickUser(deviceId, userId);
        }

        @Override
        public void a(com.mpush.a.a_2 c, byte[] message, int messageId) {
            listener.b(a_2.this, message, messageId);
        }

        @Override
        public void b(com.mpush.a.a_2 c, byte[] message, int messageId) {
            listener.a(a_2.this, message, messageId);
        }

        @Override
        public void a(com.mpush.a.m.a_2 command, com.mpush.a.a_2 c, byte[] message, int messageId) {
            listener.a(a.b.a.m.a_2.values()[command.ordinal()], a_2.this, message, messageId);
        }

        @Override
        public void a(int code, byte[] message) {
            listener.a(code, message);
        }
    }
}
