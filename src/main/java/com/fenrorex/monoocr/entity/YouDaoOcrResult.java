package com.fenrorex.monoocr.entity;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

/**
 * Reply of the Youdao OCR API: errorCode "0" means success.
 */
public class YouDaoOcrResult implements Serializable {
    private String errorCode = "";
    private YouDaoWordResult result;

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public YouDaoWordResult getResult() {
        return result;
    }

    public void setResult(YouDaoWordResult result) {
        this.result = result;
    }

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
