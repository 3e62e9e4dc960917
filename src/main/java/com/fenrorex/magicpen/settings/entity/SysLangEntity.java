package com.fenrorex.magicpen.settings.entity;

/**
 * One system language in the language list: its name and its language code (1 zh, 2 en, 3 zh_TW,
 * 4 ja, 5 ko), kept in position.
 */
public class SysLangEntity {
    private String name;
    private int position;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
