package com.iflytek.cloud;

/** Stand-in for the iFlytek MSC SDK's semantic result: the cloud's JSON text. */
public class UnderstanderResult {

    private final String resultString;

    public UnderstanderResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
