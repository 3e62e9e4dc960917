package com.fenrorex.universal.entity.key;

/**
 * The credentials of one service of a provider; appid, key, secret and credentials are stored
 * encrypted with the key pdk.
 */
public class Key {

    private String appid;
    private String key;
    private String secret;
    private String credentials;
    private String pdk;
    private Glossary glossary;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public String getCredentials() {
        return credentials;
    }

    public void setCredentials(String credentials) {
        this.credentials = credentials;
    }

    public String getPdk() {
        return pdk;
    }

    public void setPdk(String pdk) {
        this.pdk = pdk;
    }

    public Glossary getGlossary() {
        return glossary;
    }

    public void setGlossary(Glossary glossary) {
        this.glossary = glossary;
    }

    @Override
    public String toString() {
        return "Key{" + "appid=" + appid + ", " + "key=" + key + ", " + "secret=" + secret + ", " + "credentials=" + credentials + ", " + "pdk=" + pdk + ", " + "glossary=" + glossary + "}";
    }
}
