package com.fenrorex.magicpen.entity;

/**
 * An intent category in the pages JSON asset.
 */
public class Category {

    private String category;

    public String getCategory() {
        return category;
    }
}
