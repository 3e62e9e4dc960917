/*
 * Plain holder for one page entry. It has the same type, path, pause-play and check-login ints and
 * recursive folder as MainBean, but holds a PageIntent in place of an Android Intent and has no
 * resource ids.
 */
package com.fenrorex.magicpen.entity;

import java.util.List;

public class PageContent {
    private int type;
    /**
     * Nested entries of the same type, possibly null, forming a tree of any depth.
     */
    private List<PageContent> folder;
    private PageIntent intent;
    private String path;
    private int pausePlay;
    private int checkLogin;

    public int getPausePlay() {
        return pausePlay;
    }

    public void setPausePlay(int pausePlay) {
        this.pausePlay = pausePlay;
    }

    public int getCheckLogin() {
        return checkLogin;
    }

    public void setCheckLogin(int checkLogin) {
        this.checkLogin = checkLogin;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<PageContent> getFolder() {
        return folder;
    }

    public void setFolder(List<PageContent> folder) {
        this.folder = folder;
    }

    public PageIntent getIntent() {
        return intent;
    }

    public void setIntent(PageIntent intent) {
        this.intent = intent;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public String toString() {
        // Leaves out pausePlay and checkLogin, so two entries that differ only in those values
        // print alike.
        return "PageContent{" +
                "type=" + type +
                ", folder=" + folder +
                ", intent=" + intent +
                ", path=" + path +
                '}';
    }
}
