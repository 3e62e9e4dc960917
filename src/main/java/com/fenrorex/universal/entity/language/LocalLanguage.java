package com.fenrorex.universal.entity.language;

/**
 * One offline language pair.
 */
public class LocalLanguage {

    private Language from;
    private Language to;

    public Language getFrom() {
        return from;
    }

    public void setFrom(Language from) {
        this.from = from;
    }

    public Language getTo() {
        return to;
    }

    public void setTo(Language to) {
        this.to = to;
    }

    @Override
    public String toString() {
        return "LocalLanguage{" + "from=" + from + ", " + "to=" + to + "}";
    }
}
