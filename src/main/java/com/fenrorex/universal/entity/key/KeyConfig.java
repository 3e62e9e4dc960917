/*
 * Holds one provider number and four Key objects, one each for synthesis, recognizer, translate
 * and ocr. Any of the four may be null until its setter runs.
 */
package com.fenrorex.universal.entity.key;

public class KeyConfig {

    /**
     * Zero until set; nothing here checks it against the Key objects stored alongside it.
     */
    private int provider;

    private Key synthesis;
    private Key recognizer;
    private Key translate;
    private Key ocr;



    public int getProvider() {
        return provider;
    }

    public void setProvider(int provider) {
        this.provider = provider;
    }

    public Key getSynthesis() {
        return synthesis;
    }

    public void setSynthesis(Key synthesis) {
        this.synthesis = synthesis;
    }

    public Key getRecognizer() {
        return recognizer;
    }

    public void setRecognizer(Key recognizer) {
        this.recognizer = recognizer;
    }

    public Key getTranslate() {
        return translate;
    }

    public void setTranslate(Key translate) {
        this.translate = translate;
    }

    public Key getOcr() {
        return ocr;
    }

    public void setOcr(Key ocr) {
        this.ocr = ocr;
    }

    /**
     * Each Key is printed through its own toString, and a null Key prints as null.
     */
    @Override
    public String toString() {
        return "KeyConfig{" +
                "provider=" + provider +
                ", synthesis=" + synthesis +
                ", recognizer=" + recognizer +
                ", translate=" + translate +
                ", ocr=" + ocr +
                '}';
    }
}
