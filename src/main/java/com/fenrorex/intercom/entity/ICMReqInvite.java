package com.fenrorex.intercom.entity;

/**
 * Body of the push request for a new invitation code (applyinvitationcode).
 */
public class ICMReqInvite {
    private String gid;
    private String deviceId;

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
