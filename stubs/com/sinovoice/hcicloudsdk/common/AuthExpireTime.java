package com.sinovoice.hcicloudsdk.common;

/** Stand-in for the SinoVoice HCI cloud SDK's licence expiry holder (seconds since the epoch). */
public class AuthExpireTime {

    private long expireTime;

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }
}
