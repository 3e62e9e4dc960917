package com.fenrorex.universal.entity.ocr;

/**
 * OCR settings of one language: the OCR provider and type, and the synthesis and translation
 * providers used for its results.
 */
public class OCRConfig {

    private int langId;
    private String language;
    private int provider;
    private int type;
    private int ttsProvider;
    private int nmtProvider;

    public int getLangId() {
        return langId;
    }

    public void setLangId(int langId) {
        this.langId = langId;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public int getProvider() {
        return provider;
    }

    public void setProvider(int provider) {
        this.provider = provider;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getTtsProvider() {
        return ttsProvider;
    }

    public void setTtsProvider(int ttsProvider) {
        this.ttsProvider = ttsProvider;
    }

    public int getNmtProvider() {
        return nmtProvider;
    }

    public void setNmtProvider(int nmtProvider) {
        this.nmtProvider = nmtProvider;
    }

    @Override
    public String toString() {
        return "OCRConfig{" + "langId=" + langId + ", " + "language=" + language + ", " + "provider=" + provider + ", " + "type=" + type + ", " + "ttsProvider=" + ttsProvider + ", " + "nmtProvider=" + nmtProvider + "}";
    }
}
