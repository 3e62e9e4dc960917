package com.fenrorex.magicpen.entity;

/**
 * An intent action in the pages JSON asset.
 */
public class Action {

    private String action;

    public String getAction() {
        return action;
    }
}
