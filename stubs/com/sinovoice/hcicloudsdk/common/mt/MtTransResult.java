package com.sinovoice.hcicloudsdk.common.mt;

/** Stand-in for the SinoVoice HCI cloud SDK's machine translation result: the translated text. */
public class MtTransResult {

    private String transResult;

    public String getTransResult() {
        return transResult;
    }

    public void setTransResult(String transResult) {
        this.transResult = transResult;
    }
}
