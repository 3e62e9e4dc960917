package com.fenrorex.universal.entity.shortcut;

/**
 * One shortcut of the shortcut config, keyed by index.
 */
public class Shortcut {

    private int index;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public String toString() {
        return "Shortcut{index=" + index + "}";
    }
}
