package com.fenrorex.ai.websocket.entity;

/**
 * A websocket packet: command (26 audio, 27 config), flags, session id and body.
 */
public class Packet<T> {
    private byte cmd;
    private int flags;
    private int sessionId;
    private T body;

    public byte getCmd() {
        return cmd;
    }

    public void setCmd(int cmd) {
        this.cmd = (byte) cmd;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }

    public T getBody() {
        return body;
    }

    public void setBody(T body) {
        this.body = body;
    }
}
