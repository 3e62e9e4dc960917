package com.fenrorex.library.cloud.entity;

import com.fenrorex.universal.entity.key.Glossary;

import java.util.List;

/**
 * Translation data of the push channel: session (mid), language ids, the source text, its
 * translation and the glossaries to use.
 */
public class MonoTransData {

    private int mid;
    private int sourceTid;
    private int targetTid;
    private String sourceText;
    private String translateText;
    private List<Glossary> glossaries;

    public int getMid() {
        return mid;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public int getSourceTid() {
        return sourceTid;
    }

    public void setSourceTid(int sourceTid) {
        this.sourceTid = sourceTid;
    }

    public int getTargetTid() {
        return targetTid;
    }

    public void setTargetTid(int targetTid) {
        this.targetTid = targetTid;
    }

    public String getSourceText() {
        return sourceText;
    }

    public void setSourceText(String sourceText) {
        this.sourceText = sourceText;
    }

    public String getTranslateText() {
        return translateText;
    }

    public void setTranslateText(String translateText) {
        this.translateText = translateText;
    }

    public List<Glossary> getGlossaries() {
        return glossaries;
    }

    public void setGlossaries(List<Glossary> glossaries) {
        this.glossaries = glossaries;
    }
}
