package com.fenrorex.monoocr.entity;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

/**
 * Body of the "params" part of a Mono OCR request: the OCR type and the source language id.
 */
public class PictureRecognizeReq implements Serializable {
    private int type;
    private int from;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
