package com.fenrorex.chat.entity;

import com.fenrorex.universal.entity.language.Language;

/**
 * An offline language pair in the chooser, with its check mark.
 */
public class OfflineLangItem {
    private Language from;
    private Language to;
    private boolean check;

    public Language getFrom() {
        return from;
    }

    public Language getTo() {
        return to;
    }

    public boolean isCheck() {
        return check;
    }
}
