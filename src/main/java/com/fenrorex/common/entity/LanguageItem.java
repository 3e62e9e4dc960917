package com.fenrorex.common.entity;

/**
 * One row of the language picker. type 0 is an entry of the full list, 1 a history entry and 2 a
 * section title.
 */
public class LanguageItem {

    private int id;
    private String name;
    private String subname;
    private boolean checked;
    private int type;

    public LanguageItem() {
    }

    public LanguageItem(int id, String name, String subname, boolean checked) {
        this.id = id;
        this.name = name;
        this.subname = subname;
        this.checked = checked;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getChildName() {
        return subname;
    }

    public boolean isChecked() {
        return checked;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
