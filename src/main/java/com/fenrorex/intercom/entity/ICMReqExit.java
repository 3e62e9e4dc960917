package com.fenrorex.intercom.entity;

/**
 * Body of the push request to leave a channel (exit).
 */
public class ICMReqExit {
    private String deviceId;
    private String gid;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }
}
