package com.fenrorex.ai.websocket.entity;

/**
 * Body of the config packet (cmd 27): language, state "0" start / "1" finish, message id and
 * the request's sign.
 */
public class AudioConfig {
    private String appKey;
    private String encoding;
    private String lang;
    private String salt;
    private String securityKey;
    private String state;
    private int messageId;
    private String sign;

    public String getAppKey() {
        return appKey;
    }

    public String getEncoding() {
        return encoding;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getSalt() {
        return salt;
    }

    public String getSecurityKey() {
        return securityKey;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
