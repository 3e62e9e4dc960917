/*
 * Holds the three string settings of an ASR request (codec, user log and app id) as a mutable bean
 * with plain getters and setters and no validation, so any field never set stays null.
 */
package com.fenrorex.mirai.entity;

/**
 * ASR请求参数
 */
public class ASRParameter {
    private String codec;
    private String userLog;
    private String appId;

    public String getCodec() {
        return codec;
    }

    public void setCodec(String codec) {
        this.codec = codec;
    }

    public String getUserLog() {
        return userLog;
    }

    public void setUserLog(String userLog) {
        this.userLog = userLog;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
