/*
 * Pairs a word string with an OCRItemRect named lineRect; both start null and change only through
 * their setters.
 */
package com.fenrorex.universal.entity.ocr;

public class OCRWord {
    private OCRItemRect lineRect;
    private String word;

    public OCRItemRect getLineRect() {
        return lineRect;
    }

    public void setLineRect(OCRItemRect lineRect) {
        this.lineRect = lineRect;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }
}
