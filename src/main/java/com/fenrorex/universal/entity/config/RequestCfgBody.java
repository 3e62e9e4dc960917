/*
 * Request body for a configuration query. It carries a source mark, two identifiers, a device
 * type, a language and a list of requested items. It is a plain mutable holder: every field is
 * read and written only through its getter and setter, with no validation and no derived state.
 */
package com.fenrorex.universal.entity.config;

import java.util.List;

public class RequestCfgBody {
    /**
     * Defaults to 0 when no source is ever set.
     */
    private int from = 0;//请求来源标识

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public String getCurrentCode() {
        return currentCode;
    }

    public void setCurrentCode(String currentCode) {
        this.currentCode = currentCode;
    }

    private String currentCode;

    public int getOnlyMark() {
        return onlyMark;
    }

    public void setOnlyMark(int onlyMark) {
        this.onlyMark = onlyMark;
    }

    /**
     * Starts at 0 and is kept apart from the String identification below; nothing here checks
     * either value for uniqueness.
     */
    private int onlyMark = 0;//唯一标识

    public String getIdentification() {
        return identification;
    }

    public void setIdentification(String identification) {
        this.identification = identification;
    }

    private String identification;//唯一标识

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    private int deviceType;

    public List<RequestCfgItem> getRequestList() {
        return requestList;
    }

    public void setRequestList(List<RequestCfgItem> requestList) {
        this.requestList = requestList;
    }

    /**
     * Stays null until setRequestList is called; the getter returns the same list reference, so
     * any change made to it shows in this body.
     */
    private List<RequestCfgItem> requestList;

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    private String language;//语言标识
}
