/*
 * Groups three lists of ISOItem entries, for translation, recognition and synthesis, together with
 * an enabled value. Each list is stored and returned by reference and stays null until set.
 */
package com.fenrorex.universal.entity.iso;

import java.util.List;

public class ISOBean {

    private List<ISOItem> translate;
    private List<ISOItem> recognize;
    private List<ISOItem> synthesis;

    public int getEnabled() {
        return enabled;
    }

    public void setEnabled(int enabled) {
        this.enabled = enabled;
    }

    /**
     * Starts at 1 rather than Java's default 0, so a bean that never had setEnabled called returns
     * 1.
     */
    private int enabled = 1;


    public List<ISOItem> getTranslate() {
        return translate;
    }

    public void setTranslate(List<ISOItem> translate) {
        this.translate = translate;
    }

    public List<ISOItem> getRecognize() {
        return recognize;
    }

    public void setRecognize(List<ISOItem> recognize) {
        this.recognize = recognize;
    }

    public List<ISOItem> getSynthesis() {
        return synthesis;
    }

    public void setSynthesis(List<ISOItem> synthesis) {
        this.synthesis = synthesis;
    }

}
