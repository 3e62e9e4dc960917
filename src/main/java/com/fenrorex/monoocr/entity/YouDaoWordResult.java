/*
 * Top-level serialisable bean of an OCR word result, holding an orientation string and its list of
 * regions; toString renders the whole tree, regions and their lines included, as JSON through
 * fastjson.
 */
package com.fenrorex.monoocr.entity;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.List;

public class YouDaoWordResult implements Serializable {
    private String orientation="";
    private List<YouDaoOcrRegion> regions;

    public String getOrientation() {
        return orientation;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public List<YouDaoOcrRegion> getRegions() {
        return regions;
    }

    public void setRegions(List<YouDaoOcrRegion> regions) {
        this.regions = regions;
    }

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
