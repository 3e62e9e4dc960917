/*
 * Records one language's translation settings: a provider number, one String per named service and
 * a support value. Language.copy calls copy here so each copied Language gets its own
 * LangTranslate, and toString prints every field.
 */
package com.fenrorex.universal.entity.language;

public class LangTranslate {
    private int provider;

    /**
     * Each service field is independent and stays null until its own setter runs; nothing here
     * selects one of them from the provider number.
     */
    private String baidu;
    private String google;
    private String youdao;
    private String microsoft;
    private String soltavex;
    private int support;

    /**
     * Copies the provider, every service String and support into a new instance. Because Strings
     * are immutable, later setter calls on either object never affect the other.
     */
    public LangTranslate copy(){

        LangTranslate translate = new LangTranslate();
        translate.provider = provider;
        translate.baidu = baidu;
        translate.google=google;
        translate.youdao=youdao;
        translate.microsoft =microsoft;
        translate.soltavex =soltavex;
        translate.support = support;
        return translate;
    }


    public int getProvider() {
        return provider;
    }

    public void setProvider(int provider) {
        this.provider = provider;
    }

    public String getBaidu() {
        return baidu;
    }

    public void setBaidu(String baidu) {
        this.baidu = baidu;
    }

    public String getGoogle() {
        return google;
    }

    public void setGoogle(String google) {
        this.google = google;
    }

    public String getYoudao() {
        return youdao;
    }

    public void setYoudao(String youdao) {
        this.youdao = youdao;
    }

    public String getMicrosoft() {
        return microsoft;
    }

    public void setMicrosoft(String microsoft) {
        this.microsoft = microsoft;
    }

    /**
     * Each service String is wrapped in quotes, so a null one prints as 'null' inside the quotes.
     */
    @Override
    public String toString() {
        return "LangTranslate{" +
                "provider=" + provider +
                ", baidu='" + baidu + '\'' +
                ", google='" + google + '\'' +
                ", youdao='" + youdao + '\'' +
                ", microsoft='" + microsoft + '\'' +
                ", soltavex='" + soltavex + '\'' +
                ", support=" + support +
                '}';
    }

    public String getSoltavex() {
        return soltavex;
    }

    public void setSoltavex(String soltavex) {
        this.soltavex = soltavex;
    }

    public int getSupport() {
        return support;
    }

    public void setSupport(int support) {
        this.support = support;
    }
}
