package com.fenrorex.library.cloud.entity;

/**
 * Body of a cloud recognition request: the signed app key and the audio (bt; encoding 1 = 16 kHz 16-bit PCM).
 */
public class ASRRequestBody {

    private String appKey;
    private String salt;
    private int tid;
    private String sign;
    private byte[] bt;
    private int encoding;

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

    public int getTid() {
        return tid;
    }

    public void setTid(int tid) {
        this.tid = tid;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public byte[] getBt() {
        return bt;
    }

    public void setBt(byte[] bt) {
        this.bt = bt;
    }

    public int getEncoding() {
        return encoding;
    }

    public void setEncoding(int encoding) {
        this.encoding = encoding;
    }
}
