package com.fenrorex.magicpen.entity;

import java.util.List;

/**
 * The intent of a page entry as written in the pages JSON asset.
 */
public class PageIntent {

    private List<Action> actions;
    private List<Category> categorys;
    private List<Extra> extras;
    private String data;

    public List<Action> getActions() {
        return actions;
    }

    public List<Category> getCategorys() {
        return categorys;
    }

    public List<Extra> getExtras() {
        return extras;
    }

    public String getData() {
        return data;
    }
}
