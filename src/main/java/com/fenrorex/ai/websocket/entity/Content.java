package com.fenrorex.ai.websocket.entity;

/**
 * Wraps a packet's body.
 */
public class Content<T> {
    private T body;

    public Content() {
    }

    public Content(T body) {
        this.body = body;
    }

    public void setBody(T body) {
        this.body = body;
    }
}
