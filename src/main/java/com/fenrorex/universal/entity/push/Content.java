package com.fenrorex.universal.entity.push;

/**
 * A push message whose body is a JSON text.
 */
public class Content {

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return "Content{" + "content=" + content + "}";
    }
}
