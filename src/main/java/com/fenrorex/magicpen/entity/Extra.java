package com.fenrorex.magicpen.entity;

/**
 * A string extra of an intent in the pages JSON asset.
 */
public class Extra {

    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
