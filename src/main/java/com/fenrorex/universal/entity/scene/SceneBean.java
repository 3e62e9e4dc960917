/*
 * Holds a list of SceneConfig entries under config, which stays null until setConfig is called.
 */
package com.fenrorex.universal.entity.scene;

import java.util.List;

public class SceneBean {

    private List<SceneConfig> config;

    public List<SceneConfig> getConfig() {
        return config;
    }

    public void setConfig(List<SceneConfig> config) {
        this.config = config;
    }
}
