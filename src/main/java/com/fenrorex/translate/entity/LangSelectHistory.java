package com.fenrorex.translate.entity;

/**
 * A language picked recently. type: 0/1 text source/target, 2/3 picture source/target.
 */
public class LangSelectHistory {

    private Long id;

    private int type;
    private int langId;

    private String name;
    private String secondName;

    private long modifyTimeMs;

    public LangSelectHistory(Long id, int type, int langId, String name, String secondName, long modifyTimeMs) {
        this.id = id;
        this.type = type;
        this.langId = langId;
        this.name = name;
        this.secondName = secondName;
        this.modifyTimeMs = modifyTimeMs;
    }

    public LangSelectHistory() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getLangId() {
        return langId;
    }

    public void setLangId(int langId) {
        this.langId = langId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSecondName() {
        return secondName;
    }

    public void setSecondName(String secondName) {
        this.secondName = secondName;
    }

    public long getModifyTimeMs() {
        return modifyTimeMs;
    }

    public void setModifyTimeMs(long modifyTimeMs) {
        this.modifyTimeMs = modifyTimeMs;
    }
}
