/*
 * Holds a list of TranslatePair entries under config, which stays null until setConfig is called.
 */
package com.fenrorex.universal.entity.pair;

import java.util.List;

public class TranslatePairBean {


    private List<TranslatePair> config;

    public List<TranslatePair> getConfig() {
        return config;
    }

    public void setConfig(List<TranslatePair> config) {
        this.config = config;
    }

    /**
     * The list prints through its own toString, which shows each TranslatePair's toString output;
     * a null list prints as null.
     */
    @Override
    public String toString() {
        return "TranslatePairBean{" +
                "config=" + config +
                '}';
    }
}
