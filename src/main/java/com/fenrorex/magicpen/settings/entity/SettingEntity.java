package com.fenrorex.magicpen.settings.entity;

/**
 * One row of a settings menu: its title, its icon and its place in the menu.
 */
public class SettingEntity {
    private String name;
    private int imgId;
    private int position;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getImgId() {
        return imgId;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
