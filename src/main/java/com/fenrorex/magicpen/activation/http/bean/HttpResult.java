/*
 * Mutable holder for a response made of an integer code, a message string and a body string, with
 * only getters and setters.
 */
package com.fenrorex.magicpen.activation.http.bean;

public class HttpResult  {
    private int code;
    private String msg;
    private String body;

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

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
