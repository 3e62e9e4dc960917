package com.fenrorex.universal.entity.config;

/**
 * One config file in a config request: its type, the version the app knows and the md5 of the
 * local copy (null when there is none).
 */
public class RequestCfgItem {

    private int type;
    private String version;
    private String md5;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    @Override
    public String toString() {
        return "RequestCfgItem{" + "type=" + type + ", " + "version=" + version + ", " + "md5=" + md5 + "}";
    }
}
