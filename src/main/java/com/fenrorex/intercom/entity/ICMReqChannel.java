package com.fenrorex.intercom.entity;

/**
 * Body of the push request for the channel list (findlist).
 */
public class ICMReqChannel {
    private String deviceId;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
