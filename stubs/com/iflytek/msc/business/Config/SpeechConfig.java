package com.iflytek.msc.business.Config;

import com.iflytek.msc.business.system.AppConfig;

/**
 * Stand-in for the iFlytek MSC business layer's session settings (the SDK is not served by any
 * registry): app id, recognition server, audio compression and the network timeout.
 */
public class SpeechConfig {

    private final AppConfig appConfig;
    private final String appId;
    private final String url;
    private String speexGrade = "raw";
    private long outNetworDuration = 10000;

    public SpeechConfig(AppConfig appConfig, String appId, String url) {
        this.appConfig = appConfig;
        this.appId = appId;
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public String getSpeexGrade() {
        return speexGrade;
    }

    public void setSpeexGrade(String speexGrade) {
        this.speexGrade = speexGrade;
    }

    public long getOutNetworDuration() {
        return outNetworDuration;
    }

    public void setOutNetworDuration(long outNetworDuration) {
        this.outNetworDuration = outNetworDuration;
    }
}
