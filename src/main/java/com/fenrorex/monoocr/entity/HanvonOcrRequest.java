/*
 * Plain data holder for an OCR request made of five string fields, each with a getter and setter.
 * Nothing is validated, so a field that is never set stays null.
 */
package com.fenrorex.monoocr.entity;

public class HanvonOcrRequest {
    private String uid;
    private String randomflag;
    private String userName;
    private String servicecode;
    /**
     * Carried as a plain string like every other field; this class neither encodes nor checks its
     * contents.
     */
    private String image;
    public String getUid() {
        return uid;
    }
    public void setUid(String uid) {
        this.uid = uid;
    }
    public String getRandomflag() {
        return randomflag;
    }
    public void setRandomflag(String randomflag) {
        this.randomflag = randomflag;
    }
    public String getUserName() {
        return userName;
    }
    public void setUserName(String userName) {
        this.userName = userName;
    }
    public String getServicecode() {
        return servicecode;
    }
    public void setServicecode(String servicecode) {
        this.servicecode = servicecode;
    }
    public String getImage() {
        return image;
    }
    public void setImage(String image) {
        this.image = image;
    }
}
