/*
 * Plain holder that pairs a page number with the list of PageContent entries on that page;
 * toString prints the number and then each entry through its own toString.
 */
package com.fenrorex.magicpen.entity;

import java.util.List;

public class Page {

    private int page;
    private List<PageContent> content;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public List<PageContent> getContent() {
        return content;
    }

    public void setContent(List<PageContent> content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return "Page{" +
                "page=" + page +
                ", content=" + content +
                '}';
    }
}
