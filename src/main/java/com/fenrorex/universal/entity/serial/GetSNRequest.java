/*
 * Holds two strings, thirdFirm and thirdSn, read and written through plain accessors; both stay
 * null until their setters are called.
 */
package com.fenrorex.universal.entity.serial;

public class GetSNRequest {

    private String thirdFirm;
    private String thirdSn;

    public String getThirdFirm() {
        return thirdFirm;
    }

    public void setThirdFirm(String thirdFirm) {
        this.thirdFirm = thirdFirm;
    }

    public String getThirdSn() {
        return thirdSn;
    }

    public void setThirdSn(String thirdSn) {
        this.thirdSn = thirdSn;
    }
}
