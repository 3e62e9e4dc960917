/*
 * Mutable holder for one entry's display and action data: icon, background and title resource ids,
 * a bubble message, a position, type, pause-play and check-login values stored as ints, a path, an
 * Intent, and a nested list of further entries. It has no logic beyond getters, setters and
 * toString, so any meaning of the int codes lives in the code that reads them.
 */
package com.fenrorex.magicpen.entity;

import android.content.Intent;

import com.fenrorex.common.model.BubbleMessage;

import java.util.List;

public class MainBean {
    private int iconResid;
    private BubbleMessage messageModel;
    private int bgResid;
    private int position;
    private int titleResid;
    private int type;
    private int pausePlay;
    private int checkLogin;
    private String path;
    private Intent intent;
    /**
     * Entries nested under this one, possibly null. Each nested MainBean can carry its own folder,
     * so the structure is a tree of any depth.
     */
    private List<MainBean> folder;

    public BubbleMessage getMessageModel() {
        return messageModel;
    }

    public void setMessageModel(BubbleMessage messageModel) {
        this.messageModel = messageModel;
    }

    public List<MainBean> getFolder() {
        return folder;
    }

    public void setFolder(List<MainBean> folder) {
        this.folder = folder;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIconResid() {
        return iconResid;
    }

    public void setIconResid(int iconResid) {
        this.iconResid = iconResid;
    }

    public int getBgResid() {
        return bgResid;
    }

    public void setBgResid(int bgResid) {
        this.bgResid = bgResid;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getTitleResid() {
        return titleResid;
    }

    public void setTitleResid(int titleResid) {
        this.titleResid = titleResid;
    }

    public Intent getIntent() {
        return intent;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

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

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public String toString() {
        // Leaves out messageModel, pausePlay and checkLogin. Folder is printed through each
        // child's own toString, so it recurses into nested folders.
        return "MainBean{" +
                "iconResid=" + iconResid +
                ", bgResid=" + bgResid +
                ", position=" + position +
                ", titleResid=" + titleResid +
                ", intent=" + intent +
                ", type=" + type +
                ", folder=" + folder +
                ", path=" + path +
                '}';
    }
}
