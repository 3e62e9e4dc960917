package com.fenrorex.library.cloud.entity;

/**
 * Body of a cloud translation reply.
 */
public class NMTResponseBody {

    private String translatedText;

    public String getTranslatedText() {
        return translatedText;
    }

    public void setTranslatedText(String translatedText) {
        this.translatedText = translatedText;
    }
}
