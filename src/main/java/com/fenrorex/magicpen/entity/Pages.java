package com.fenrorex.magicpen.entity;

import java.util.List;

/**
 * Root of the pages JSON asset: the list of home pages.
 */
public class Pages {

    private List<Page> pages;

    public List<Page> getPages() {
        return pages;
    }
}
