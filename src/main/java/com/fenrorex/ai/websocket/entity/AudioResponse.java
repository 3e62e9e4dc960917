package com.fenrorex.ai.websocket.entity;

/**
 * A recognition reply: code and message, the message id it answers, the language id, the
 * transcript, isFinal 1 for a final result and completed "1" when the session is done.
 */
public class AudioResponse {
    private int code;
    private String msg;
    private int messageId;
    private String lang;
    private String transcript;
    private int isFinal;
    private String completed;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public int getMessageId() {
        return messageId;
    }

    public String getLang() {
        return lang;
    }

    public String getTranscript() {
        return transcript;
    }

    public int getIsFinal() {
        return isFinal;
    }

    public String getCompleted() {
        return completed;
    }
}
