/*
 * Mutable holder for an OCR result: a session number, a multiples value, a list of OCRItemText
 * words, an orientation string, a text angle and a list of OCRRegion regions. It has plain getters
 * and setters only. The int fields default to 0, while orientation and both lists default to null
 * until set.
 */
package com.fenrorex.universal.entity.ocr;

import java.util.List;

public class OCRRespond {
    private int session;
    private int multiples;
    private List<OCRItemText> words;
    private String orientation;
    private int textAngle;
    private List<OCRRegion> regions;

    public int getSession() {
        return session;
    }

    public void setSession(int session) {
        this.session = session;
    }

    public int getMultiples() {
        return multiples;
    }

    public void setMultiples(int multiples) {
        this.multiples = multiples;
    }

    public List<OCRItemText> getWords() {
        return words;
    }

    public void setWords(List<OCRItemText> words) {
        this.words = words;
    }

    public String getOrientation() {
        return orientation;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public int getTextAngle() {
        return textAngle;
    }

    public void setTextAngle(int textAngle) {
        this.textAngle = textAngle;
    }

    public List<OCRRegion> getRegions() {
        return regions;
    }

    public void setRegions(List<OCRRegion> regions) {
        this.regions = regions;
    }
}
