/*
 * Carries one piece of speech data: ids, a lang string, numeric settings such as bitRate, encoding
 * and modes, a byte array, sign and suffix values, and text content. Every field has a plain
 * getter and setter with no checks, so ints default to 0 and references to null.
 */
package com.fenrorex.universal.entity.language;

import java.util.Arrays;

public class Speech {
    private int tid;
    private String lang;
    private int bitRate;
    private int encoding;
    private int modes;
    private int mid;
    /**
     * The array is stored and returned by reference with no copying, so a change to it after setBt
     * or getBt is seen through this object.
     */
    private byte[] bt;
    private int sign;
    private int suffix;
    private String content;


    public int getModes() {
        return modes;
    }

    public void setModes(int modes) {
        this.modes = modes;
    }

    public int getTid() {
        return tid;
    }

    public void setTid(int tid) {
        this.tid = tid;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public int getBitRate() {
        return bitRate;
    }

    public void setBitRate(int bitRate) {
        this.bitRate = bitRate;
    }

    public int getEncoding() {
        return encoding;
    }

    public void setEncoding(int encoding) {
        this.encoding = encoding;
    }

    public byte[] getBt() {
        return bt;
    }

    public void setBt(byte[] bt) {
        this.bt = bt;
    }

    public int getMid() {
        return mid;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getSuffix() {
        return suffix;
    }

    public void setSuffix(int suffix) {
        this.suffix = suffix;
    }

    public int getSign() {
        return sign;
    }

    public void setSign(int sign) {
        this.sign = sign;
    }

    /**
     * Arrays.toString prints every byte, so a large array gives a long string; a null array prints
     * as null.
     */
    @Override
    public String toString() {
        return "Speech{" +
                "tid=" + tid +
                ", lang='" + lang + '\'' +
                ", bitRate=" + bitRate +
                ", encoding=" + encoding +
                ", modes=" + modes +
                ", mid=" + mid +
                ", bt=" + Arrays.toString(bt) +
                ", sign=" + sign +
                ", suffix=" + suffix +
                ", content='" + content + '\'' +
                '}';
    }
}
