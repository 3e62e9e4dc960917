package com.fenrorex.library.cloud.entity;

/**
 * Body of a cloud recognition reply: the recognised text.
 */
public class ASRResponseBody {

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
