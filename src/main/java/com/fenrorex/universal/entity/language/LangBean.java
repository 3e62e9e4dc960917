package com.fenrorex.universal.entity.language;

import java.util.List;

/**
 * The language config file: every language the app offers.
 */
public class LangBean {

    private List<Language> language;

    public List<Language> getLanguage() {
        return language;
    }

    public void setLanguage(List<Language> language) {
        this.language = language;
    }

    @Override
    public String toString() {
        return "LangBean{" + "language=" + language + "}";
    }
}
