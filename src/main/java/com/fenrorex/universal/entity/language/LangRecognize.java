/*
 * Records how one language is handled for recognition: a provider, a language string, a support
 * value and a stream provider. copy returns a new object with the same values, so setters called
 * on the copy leave the original untouched.
 */
package com.fenrorex.universal.entity.language;

public class LangRecognize {

    private int provider;
    private String language;
    /**
     * Stored as an int with no range check; any value passed to setSupport is kept as given.
     */
    private int support;
    private int streamProvider;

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

    public int getSupport() {
        return support;
    }

    public void setSupport(int support) {
        this.support = support;
    }

    public int getStreamProvider() {
        return streamProvider;
    }

    public void setStreamProvider(int streamProvider) {
        this.streamProvider = streamProvider;
    }

    @Override
    public String toString() {
        return "LangRecognize{" +
                "provider=" + provider +
                ", language='" + language + '\'' +
                ", support=" + support +
                ", streamProvider=" + streamProvider +
                '}';
    }

    /**
     * Copies field by field. The language String is shared, which keeps the copy independent
     * because Strings cannot change.
     */
    public LangRecognize copy() {
        LangRecognize recognize = new LangRecognize();
        recognize.provider = provider;
        recognize.language = language;
        recognize.support = support;
        recognize.streamProvider = streamProvider;
        return recognize;
    }
}
