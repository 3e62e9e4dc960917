package com.fenrorex.intercom.entity;

/**
 * Body of the push request for a channel's own settings (setprivateconfiguration).
 */
public class ICMReqSetChannelCfg {
    private String gid;
    private String deviceId;
    private int languageId;
    private int mute;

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

    public int getLanguageId() {
        return languageId;
    }

    public void setLanguageId(int languageId) {
        this.languageId = languageId;
    }

    public int getMute() {
        return mute;
    }

    public void setMute(int mute) {
        this.mute = mute;
    }
}
