package com.fenrorex.intercom.entity;

/**
 * Body of the push request for the messages received while offline (getofflinemessage).
 */
public class ICMReqMessage {
    private String deviceId;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
