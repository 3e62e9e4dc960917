/*
 * Request JSON sent through Gson: the source text plus a merge flag, which XinyiTranslate always
 * sets to false.
 */
package com.fenrorex.xinyi.translate.entity;

public class RequestBody {

    private boolean merge;
    private String text;

    public boolean isMerge() {
        return merge;
    }

    public void setMerge(boolean merge) {
        this.merge = merge;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
