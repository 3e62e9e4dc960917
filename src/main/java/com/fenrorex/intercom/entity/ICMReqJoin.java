package com.fenrorex.intercom.entity;

/**
 * Body of the push requests to create a channel (create) and to join one by its invitation code (join).
 */
public class ICMReqJoin {
    private String deviceId;
    private String invitationCode;
    private int languageId;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getInvitationCode() {
        return invitationCode;
    }

    public void setInvitationCode(String invitationCode) {
        this.invitationCode = invitationCode;
    }

    public int getLanguageId() {
        return languageId;
    }

    public void setLanguageId(int languageId) {
        this.languageId = languageId;
    }
}
