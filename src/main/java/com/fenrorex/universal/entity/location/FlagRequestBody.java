/*
 * Mutable data holder for an md5 string, an onlyMark value, an identification string and a device
 * type, read and written only through plain getters and setters with no validation.
 */
package com.fenrorex.universal.entity.location;

public class FlagRequestBody {
    private String md5;
    /**
     * onlyMark and deviceType are boxed Integer here, so an unset value stays null rather than
     * defaulting to 0.
     */
    private Integer onlyMark;
    private String identification;
    private Integer deviceType;

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public Integer getOnlyMark() {
        return onlyMark;
    }

    public void setOnlyMark(Integer onlyMark) {
        this.onlyMark = onlyMark;
    }

    public String getIdentification() {
        return identification;
    }

    public void setIdentification(String identification) {
        this.identification = identification;
    }

    public Integer getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(Integer deviceType) {
        this.deviceType = deviceType;
    }
}
