/*
 * Request descriptor that AudioUploader serializes to JSON for the upload's "parameter" part.
 * AudioUploader sets sourceapp and use but never monoid.
 */
package com.fenrorex.intercom.entity;

public class ICMReqUploadAudio {
    private String monoid;
    private int sourceapp;
    private int use;

    public String getMonoid() {
        return monoid;
    }

    public void setMonoid(String monoid) {
        this.monoid = monoid;
    }

    public int getUse() {
        return use;
    }

    public void setUse(int use) {
        this.use = use;
    }

    public int getSourceapp() {
        return sourceapp;
    }

    public void setSourceapp(int sourceapp) {
        this.sourceapp = sourceapp;
    }
}
