package com.fenrorex.universal.entity.http;

/**
 * Envelope of every answer of the app's servers: a code (8000 = ok), a message and the answer.
 */
public class BaseReply<T> {

    private int code;

    private String msg;

    private T body;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getBody() {
        return body;
    }

    public void setBody(T body) {
        this.body = body;
    }

    @Override
    public String toString() {
        return "BaseReply{code=" + code + ", msg='" + msg + "', body=" + body + '}';
    }
}
