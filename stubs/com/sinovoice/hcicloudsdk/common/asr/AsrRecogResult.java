package com.sinovoice.hcicloudsdk.common.asr;

import java.util.ArrayList;

/** Stand-in for the SinoVoice HCI cloud SDK's recognition result: the recognised items. */
public class AsrRecogResult {

    private final ArrayList<AsrRecogItem> recogItemList = new ArrayList<>();

    public ArrayList<AsrRecogItem> getRecogItemList() {
        return recogItemList;
    }

    /** One recognised text. */
    public static class AsrRecogItem {
        private final String recogResult;

        public AsrRecogItem(String recogResult) {
            this.recogResult = recogResult;
        }

        public String getRecogResult() {
            return recogResult;
        }
    }
}
