/*
 * Carries a single int provider value, which reads 0 until setProvider is called.
 */
package com.fenrorex.universal.entity.scene;

public class SceneConfig {

    private int provider;


    public int getProvider() {
        return provider;
    }

    public void setProvider(int provider) {
        this.provider = provider;
    }
}
