/*
 * Mutable data holder that pairs a version string with an md5 string, current and country code
 * strings, and the onlyMark, identification and deviceType fields also found in FlagRequestBody,
 * all read and written through plain accessors.
 */
package com.fenrorex.universal.entity.location;

public class LangCfgRequestBody {

    private static final String VERSION = "1.0.0";
    /**
     * Every new instance starts with the VERSION constant, and only setVersion can change it;
     * passing null to setVersion replaces it with null.
     */
    private String version = VERSION;
    private String md5;

    private String currentCode;
    private String countryCode;

    /**
     * onlyMark and deviceType are primitive int here, so an unset value reads as 0 rather than
     * null, unlike the Integer fields in FlagRequestBody.
     */
    private int onlyMark;
    private String identification;
    private int deviceType;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getCurrentCode() {
        return currentCode;
    }

    public void setCurrentCode(String currentCode) {
        this.currentCode = currentCode;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public int getOnlyMark() {
        return onlyMark;
    }

    public void setOnlyMark(int onlyMark) {
        this.onlyMark = onlyMark;
    }

    public String getIdentification() {
        return identification;
    }

    public void setIdentification(String identification) {
        this.identification = identification;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }
}
