package com.fenrorex.ai.websocket.entity;

/**
 * Body of a reply packet: its content (the reply's JSON text).
 */
public class ReplyContent<T> {
    private T content;

    public T getContent() {
        return content;
    }
}
