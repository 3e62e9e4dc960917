package com.fenrorex.intercom.entity;

/**
 * Body of the push request to rename a channel (plus.setgname) and of its reply and notice.
 */
public class ICMReqSetGName {
    private String gid;
    private String gname;
    private String deviceId;
    private String serialNumber;

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getGname() {
        return gname;
    }

    public void setGname(String gname) {
        this.gname = gname;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }
}
