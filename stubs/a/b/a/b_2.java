package a.b.a;

/**
 * Stand-in for the bpush SDK's connection listener (the bpush SDK is not served by any registry).
 */
public interface b_2 {

    /** The connection closed. */
    void a(a_2 connection);

    /** Connected to the server. */
    void b(a_2 connection);

    /** The server accepted the handshake; heartbeat is its heartbeat interval in ms. */
    void a(a_2 connection, int heartbeat);

    void onBind(boolean success, String info);

    void onUnbind(boolean success, String info);

    void onKickUser(String deviceId, String userId);

    /** A push message with its message id. */
    void b(a_2 connection, byte[] message, int messageId);

    /** A binary message with its message id. */
    void a(a_2 connection, byte[] message, int messageId);

    /** A message of the audio channel. */
    void a(a.b.a.m.a_2 command, a_2 connection, byte[] message, int messageId);

    /** An error of the server, with its code and message. */
    void a(int code, byte[] message);
}
