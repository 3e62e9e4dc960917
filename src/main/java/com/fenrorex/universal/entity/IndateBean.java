package com.fenrorex.universal.entity;

import android.os.SystemClock;

/**
 * Something that is only worth handling while fresh: it carries the uptime it was made at and a
 * tag (the session it belongs to).
 */
public class IndateBean {

    private long timestamp = SystemClock.uptimeMillis();

    private Object tags;

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public Object getTags() {
        return tags;
    }

    public void setTags(Object tags) {
        this.tags = tags;
    }
}
