/*
 * Holds one text translation: source and destination language ids as ints, the two texts, two
 * audio path strings, a time in milliseconds and two playback flags. The eight-argument
 * constructor sets every field except the flags, which start false and change only through their
 * setters.
 */
package com.fenrorex.translate.entity;

public class TextTransHistory {

    /**
     * Left null by the no-argument constructor; the boxed Long can carry a missing key.
     */
    private Long id;

    private int srcLanguage;
    private int dstLanguage;

    private String srcText;
    private String dstText;

    private String srcAudioPath;
    private String dstAudioPath;

    private long transTimeMs;
    /**
     * The source and destination playback flags are separate, so both can be true at once; nothing
     * here keeps them exclusive.
     */
    private boolean isSrcPlaying;
    private boolean isDstPlaying;

    public boolean isSrcPlaying() {
        return isSrcPlaying;
    }

    public void setSrcPlaying(boolean srcPlaying) {
        isSrcPlaying = srcPlaying;
    }

    public boolean isDstPlaying() {
        return isDstPlaying;
    }

    public void setDstPlaying(boolean dstPlaying) {
        isDstPlaying = dstPlaying;
    }

    /**
     * Argument order is languages, texts, audio paths, then time; swapping srcLanguage and
     * dstLanguage still compiles, since both are int.
     */
    public TextTransHistory(Long id, int srcLanguage, int dstLanguage, String srcText, String dstText, String srcAudioPath, String dstAudioPath, long transTimeMs) {
        this.id = id;
        this.srcLanguage = srcLanguage;
        this.dstLanguage = dstLanguage;
        this.srcText = srcText;
        this.dstText = dstText;
        this.srcAudioPath = srcAudioPath;
        this.dstAudioPath = dstAudioPath;
        this.transTimeMs = transTimeMs;
    }


    /**
     * All strings start null, numbers at zero and both flags false.
     */
    public TextTransHistory() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getSrcLanguage() {
        return srcLanguage;
    }

    public void setSrcLanguage(int srcLanguage) {
        this.srcLanguage = srcLanguage;
    }

    public int getDstLanguage() {
        return dstLanguage;
    }

    public void setDstLanguage(int dstLanguage) {
        this.dstLanguage = dstLanguage;
    }

    public String getSrcText() {
        return srcText;
    }

    public void setSrcText(String srcText) {
        this.srcText = srcText;
    }

    public String getDstText() {
        return dstText;
    }

    public void setDstText(String dstText) {
        this.dstText = dstText;
    }

    public String getSrcAudioPath() {
        return srcAudioPath;
    }

    public void setSrcAudioPath(String srcAudioPath) {
        this.srcAudioPath = srcAudioPath;
    }

    public String getDstAudioPath() {
        return dstAudioPath;
    }

    public void setDstAudioPath(String dstAudioPath) {
        this.dstAudioPath = dstAudioPath;
    }

    public long getTransTimeMs() {
        return transTimeMs;
    }

    public void setTransTimeMs(long transTimeMs) {
        this.transTimeMs = transTimeMs;
    }


}
