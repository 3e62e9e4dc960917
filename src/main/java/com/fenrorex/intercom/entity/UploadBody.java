package com.fenrorex.intercom.entity;

/**
 * One audio upload: the chat session it belongs to and its url, the local file on the way in and
 * the remote address (or null) on the way out.
 */
public class UploadBody {
    private int session;
    private String url;

    public UploadBody(int session, String url) {
        this.session = session;
        this.url = url;
    }

    public int getSession() {
        return session;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
