package com.fenrorex.intercom.entity;

/**
 * Body of the upload server's reply: the stored file is at httpUrl + filePath.
 */
public class ICMReplyUploadAudio {
    private String httpUrl;
    private String filePath;

    public String getHttpUrl() {
        return httpUrl;
    }

    public void setHttpUrl(String httpUrl) {
        this.httpUrl = httpUrl;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
