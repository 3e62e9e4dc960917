/*
 * Holds two lists: config with Shortcut entries, and classConfig with BizShortcut groups, each of
 * which carries its own Shortcut list. Both lists default to null until their setters are called.
 * toString prints each list through its elements' toString.
 */
package com.fenrorex.universal.entity.shortcut;

import java.util.List;

public class ShortcutBean {

    private List<Shortcut> config;

    private List<BizShortcut> classConfig;


    public List<Shortcut> getConfig() {
        return config;
    }

    public void setConfig(List<Shortcut> config) {
        this.config = config;
    }

    public List<BizShortcut> getClassConfig() {
        return classConfig;
    }

    public void setClassConfig(List<BizShortcut> classConfig) {
        this.classConfig = classConfig;
    }

    @Override
    public String toString() {
        return "ShortcutBean{" +
                "config=" + config +
                ", classConfig=" + classConfig +
                '}';
    }
}
