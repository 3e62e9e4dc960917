/*
 * Records one language's synthesis settings: provider, language, voicer, gender and support. copy
 * builds a separate instance with the same values, and toString lists every field, quoting the two
 * strings.
 */
package com.fenrorex.universal.entity.language;

public class LangSynthesis {


    private int provider;
    private String language;
    private String voicer;
    /**
     * Stored as a plain int with no range check; any value passed to setGender is kept.
     */
    private int gender;
    private int support;

    /**
     * Copies all five fields directly. language and voicer share their String objects, which is
     * harmless because Strings are immutable, so setters on the copy leave the original alone.
     */
    public LangSynthesis copy(){

        LangSynthesis synthesis = new LangSynthesis();
        synthesis.provider= provider;
        synthesis.language =language;
        synthesis.voicer   =voicer;
        synthesis.gender =gender;
        synthesis.support =support;
        return synthesis;
    }
    public int getProvider() {
        return provider;
    }

    public void setProvider(int provider) {
        this.provider = provider;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getVoicer() {
        return voicer;
    }

    public void setVoicer(String voicer) {
        this.voicer = voicer;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }


    public int getSupport() {
        return support;
    }

    public void setSupport(int support) {
        this.support = support;
    }

    @Override
    public String toString() {
        return "LangSynthesis{" +
                "provider=" + provider +
                ", language='" + language + '\'' +
                ", voicer='" + voicer + '\'' +
                ", gender=" + gender +
                ", support=" + support +
                '}';
    }
}
