package com.fenrorex.intercom.common;

/**
 * Intercom event on the default EventBus. session is one of ICMConstant's EVENT_BUS_ codes; the
 * content is a Boolean (1, 3, 4, 8), the channel's gid (2) or a message id (6, 7).
 */
public class ICMEventMSG {
    private int session;
    private Object content;

    public ICMEventMSG(int session, Object content) {
        this.session = session;
        this.content = content;
    }

    public int getSession() {
        return session;
    }

    public Object getContent() {
        return content;
    }

    /** The gid carried by an active-channel event (2). */
    public String getChannel() {
        return content instanceof String ? (String) content : null;
    }
}
