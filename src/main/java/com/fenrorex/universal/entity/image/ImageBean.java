/*
 * Holds a list of Image entries under the name config, kept by reference and null until set.
 */
package com.fenrorex.universal.entity.image;

import java.util.List;

public class ImageBean {

    private List<Image> config;

    public List<Image> getConfig() {
        return config;
    }

    public void setConfig(List<Image> config) {
        this.config = config;
    }

    /**
     * The list is printed through its own toString, so each Image's toString decides its part of
     * the output; a null list prints as null.
     */
    @Override
    public String toString() {
        return "ImageBean{" +
                "config=" + config +
                '}';
    }
}
