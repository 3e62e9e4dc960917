/*
 * Groups a list of Shortcut entries under an int scenario type and a name, along with a list of
 * Multi entries in multilingual. ShortcutBean keeps a list of these groups in classConfig, next to
 * its own flat Shortcut list. toString prints both lists through their elements' own toString.
 */
package com.fenrorex.universal.entity.shortcut;

import java.util.List;

public class BizShortcut {

    private int scenarioType;

    private String name;

    private List<Shortcut> config;

    private List<Multi> multilingual;

    public int getScenarioType() {
        return scenarioType;
    }

    public void setScenarioType(int scenarioType) {
        this.scenarioType = scenarioType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Shortcut> getConfig() {
        return config;
    }

    public void setConfig(List<Shortcut> config) {
        this.config = config;
    }

    public List<Multi> getMultilingual() {
        return multilingual;
    }

    public void setMultilingual(List<Multi> multilingual) {
        this.multilingual = multilingual;
    }

    @Override
    public String toString() {
        return "BizShortcut{" +
                "scenarioType=" + scenarioType +
                ", name='" + name + '\'' +
                ", config=" + config +
                ", multilingual=" + multilingual +
                '}';
    }
}
