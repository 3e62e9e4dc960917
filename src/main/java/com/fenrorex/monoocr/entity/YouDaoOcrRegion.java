/*
 * Serialisable bean for one text region of an OCR result, pairing a bounding box string with its
 * list of lines; toString renders it as JSON through fastjson.
 */
package com.fenrorex.monoocr.entity;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.List;

public class YouDaoOcrRegion implements Serializable {
    private String boundingBox="";
    /**
     * Stays null until setLines is called, while boundingBox starts as an empty string rather than
     * null.
     */
    private List<YouDaoOcrLines> lines;

    public String getBoundingBox() {
        return boundingBox;
    }

    public void setBoundingBox(String boundingBox) {
        this.boundingBox = boundingBox;
    }

    public List<YouDaoOcrLines> getLines() {
        return lines;
    }

    public void setLines(List<YouDaoOcrLines> lines) {
        this.lines = lines;
    }

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
