package com.fenrorex.library.cloud.entity;

/**
 * Body of a cloud translation request: the signed app key, the text and the language ids.
 */
public class NMTRequestBody {

    private String appKey;
    private String salt;
    private String content;
    private int sourceTid;
    private int targetTid;
    private String sign;

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getSalt() {
        return salt;
    }

    public void setSalt(String salt) {
        this.salt = salt;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getSourceTid() {
        return sourceTid;
    }

    public void setSourceTid(int sourceTid) {
        this.sourceTid = sourceTid;
    }

    public int getTargetTid() {
        return targetTid;
    }

    public void setTargetTid(int targetTid) {
        this.targetTid = targetTid;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
