package com.fenrorex.intercom.entity;

/**
 * A target language chosen for a channel (table ICMLANGUAGE_HISTORY, see ICMLanguageHistoryDao).
 */
public class ICMLanguageHistory {
    private Long id;
    private int langId;
    private long modifyTime;

    public ICMLanguageHistory() {
    }

    public ICMLanguageHistory(Long id, int langId, long modifyTime) {
        this.id = id;
        this.langId = langId;
        this.modifyTime = modifyTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getLangId() {
        return langId;
    }

    public void setLangId(int langId) {
        this.langId = langId;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }
}
