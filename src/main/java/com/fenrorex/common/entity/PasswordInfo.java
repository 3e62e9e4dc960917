package com.fenrorex.common.entity;

/**
 * Body of the authorization-code push messages: the device, its code and the request session.
 */
public class PasswordInfo {

    private String deviceId;
    private String authCode;
    private int sessionId;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getAuthCode() {
        return authCode;
    }

    public int getSessionId() {
        return sessionId;
    }
}
