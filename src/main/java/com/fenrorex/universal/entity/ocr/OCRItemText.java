package com.fenrorex.universal.entity.ocr;

/**
 * One recognized line of text and where it is.
 */
public class OCRItemText {

    private String text;
    private OCRItemRect boundingBox;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public OCRItemRect getBoundingBox() {
        return boundingBox;
    }

    public void setBoundingBox(OCRItemRect boundingBox) {
        this.boundingBox = boundingBox;
    }

    @Override
    public String toString() {
        return "OCRItemText{" + "text=" + text + ", " + "boundingBox=" + boundingBox + "}";
    }
}
