package com.fenrorex.universal.entity.image;

/**
 * One image of the image config, keyed by key.
 */
public class Image {

    private int key;

    public int getKey() {
        return key;
    }

    public void setKey(int key) {
        this.key = key;
    }

    @Override
    public String toString() {
        return "Image{key=" + key + "}";
    }
}
