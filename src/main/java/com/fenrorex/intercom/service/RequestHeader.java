/*
 * Holds the command, session, timeout and optional tags of a request. Every constructor sets the
 * timeout to 6000, and command and session default to 0. Equality and hashing use only command and
 * tags, so headers that differ in session or timeout count as equal, which matters when headers
 * are used as map keys.
 */
package com.fenrorex.intercom.service;

import com.fenrorex.intercom.entity.MessageTags;

/**
 * 消息字段
 */
public class RequestHeader {

    private int command;
    private int session;
    /**
     * 消息超时时间
     */
    private int timeout;
    /**
     * 消息扩展字段
     */
    private MessageTags tags;

    public RequestHeader() {
        command = 0;
        session = 0;
        timeout = 6000;
    }

    public RequestHeader(int cmd) {
        this(cmd, 0);
    }

    public RequestHeader(int cmd, int session) {
        this.command = cmd;
        this.session = session;
        this.timeout = 6000;
    }

    /**
     * Leaves session at 0.
     */
    public RequestHeader(int cmd, MessageTags tag) {
        this.command = cmd;
        this.tags = tag;
        this.timeout = 6000;
    }

    public int getCommand() {
        return command;
    }

    public int getSession() {
        return session;
    }

    public MessageTags getTags() {
        return tags;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof RequestHeader)) return false;

        RequestHeader token = (RequestHeader) o;

        if (command != token.command) return false;
        // Null tags equal only null tags.
        return tags != null ? tags.equals(token.tags) : token.tags == null;

    }

    @Override
    public int hashCode() {
        int result = command;
        result = 31 * result + (tags != null ? tags.hashCode() : 0);
        return result;
    }

}
