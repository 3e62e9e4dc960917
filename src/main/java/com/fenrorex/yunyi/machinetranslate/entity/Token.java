/*
 * Plain holder for a token id, an effective time stored as a double and a time stamp stored as a
 * long. It performs no expiry check itself, so any validity test has to combine these values
 * outside this class.
 */
package com.fenrorex.yunyi.machinetranslate.entity;

public class Token {
    private String tokenId;
    private double effectiveTime;
    private long timeStamp;

    public String getTokenId() {
        return tokenId;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public double getEffectiveTime() {
        return effectiveTime;
    }

    public void setEffectiveTime(double effectiveTime) {
        this.effectiveTime = effectiveTime;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }


}
