package com.fenrorex.magicpen.activation.http.bean;

import java.io.Serializable;

/**
 * One entry of the server's tclist: an activation code with its period (epoch milliseconds as
 * decimal strings), its number of days and its length.
 */
public class ActivationCodeInfo implements Serializable {
    private String code;
    private String startTime;
    private String endTime;
    private int effectivedays;
    private Integer tmLength;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setEffectivedays(int effectivedays) {
        this.effectivedays = effectivedays;
    }

    public void setTmLength(Integer tmLength) {
        this.tmLength = tmLength;
    }
}
