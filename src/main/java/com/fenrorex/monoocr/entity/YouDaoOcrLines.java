package com.fenrorex.monoocr.entity;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

/**
 * One text line of a Youdao OCR region; boundingBox is "x1,y1,x2,y2,x3,y3,x4,y4".
 */
public class YouDaoOcrLines implements Serializable {
    private String boundingBox = "";
    private String text = "";

    public String getBoundingBox() {
        return boundingBox;
    }

    public void setBoundingBox(String boundingBox) {
        this.boundingBox = boundingBox;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
