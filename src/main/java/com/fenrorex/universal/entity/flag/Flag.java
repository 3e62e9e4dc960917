/*
 * Describes one flag entry with an id, a name, localized subnames keyed by a suffix on each field
 * name, a flag string and a country code. Each field has a plain getter and setter with no checks,
 * so an unset string stays null and the id stays 0.
 */
package com.fenrorex.universal.entity.flag;

public class Flag {
    private int id;
    private String name;
    /**
     * There is one subname field per suffix and each is independent; a caller choosing a subname
     * by suffix gets null for any suffix that was never set.
     */
    private String subname_en;
    private String subname_hk;
    private String subname_zh;
    private String subname_ja;
    private String subname_ru;
    private String subname_ko;
    private String subname_es;
    private String subname_fr;
    private String subname_nl;
    private String subname_pt;
    private String subname_it;
    private String subname_tw;
    private String subname_de;
    /**
     * Held as a String, separate from the name and subnames; nothing here ties it to the country
     * code.
     */
    private String flag;

    public String getSubname_th() {
        return subname_th;
    }

    public void setSubname_th(String subname_th) {
        this.subname_th = subname_th;
    }

    /**
     * Declared after its accessors, like subname_vi and CountryCode; in Java, where a field is
     * declared does not affect the methods that use it.
     */
    private String subname_th;

    public String getSubname_vi() {
        return subname_vi;
    }

    public void setSubname_vi(String subname_vi) {
        this.subname_vi = subname_vi;
    }

    private String subname_vi;

    public String getCountryCode() {
        return CountryCode;
    }

    /**
     * The parameter starts lower case while the field starts upper case, so this plain assignment
     * reaches the field without a this prefix.
     */
    public void setCountryCode(String countryCode) {
        CountryCode = countryCode;
    }

    /**
     * Capitalised unlike the other fields; getCountryCode and setCountryCode are the only code
     * that reads or writes it.
     */
    private String CountryCode;
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSubname_en() {
        return subname_en;
    }

    public void setSubname_en(String subname_en) {
        this.subname_en = subname_en;
    }

    public String getSubname_hk() {
        return subname_hk;
    }

    public void setSubname_hk(String subname_hk) {
        this.subname_hk = subname_hk;
    }

    public String getSubname_zh() {
        return subname_zh;
    }

    public void setSubname_zh(String subname_zh) {
        this.subname_zh = subname_zh;
    }

    public String getSubname_ja() {
        return subname_ja;
    }

    public void setSubname_ja(String subname_ja) {
        this.subname_ja = subname_ja;
    }

    public String getSubname_ru() {
        return subname_ru;
    }

    public void setSubname_ru(String subname_ru) {
        this.subname_ru = subname_ru;
    }

    public String getSubname_ko() {
        return subname_ko;
    }

    public void setSubname_ko(String subname_ko) {
        this.subname_ko = subname_ko;
    }

    public String getSubname_es() {
        return subname_es;
    }

    public void setSubname_es(String subname_es) {
        this.subname_es = subname_es;
    }

    public String getSubname_fr() {
        return subname_fr;
    }

    public void setSubname_fr(String subname_fr) {
        this.subname_fr = subname_fr;
    }

    public String getSubname_nl() {
        return subname_nl;
    }

    public void setSubname_nl(String subname_nl) {
        this.subname_nl = subname_nl;
    }

    public String getSubname_pt() {
        return subname_pt;
    }

    public void setSubname_pt(String subname_pt) {
        this.subname_pt = subname_pt;
    }

    public String getSubname_it() {
        return subname_it;
    }

    public void setSubname_it(String subname_it) {
        this.subname_it = subname_it;
    }

    public String getSubname_tw() {
        return subname_tw;
    }

    public void setSubname_tw(String subname_tw) {
        this.subname_tw = subname_tw;
    }

    public String getSubname_de() {
        return subname_de;
    }

    public void setSubname_de(String subname_de) {
        this.subname_de = subname_de;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }
}
