package com.fenrorex.universal.entity.http;

/**
 * Envelope of every request body sent to the app's servers: a type, the device token and the
 * request itself.
 */
public class BaseMsg<T> {

    private int type;

    private String token;

    private T body;

    public BaseMsg() {
    }

    public BaseMsg(T body) {
        this.body = body;
    }

    public BaseMsg(int type, T body) {
        this.type = type;
        this.body = body;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public T getBody() {
        return body;
    }

    public void setBody(T body) {
        this.body = body;
    }
}
