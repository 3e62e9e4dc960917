/*
 * Describes the JSON body of an NMT translation request. It carries the source text, user log and
 * app id strings, an optional nested user-properties object, and two lists of string ids. Gson
 * maps each field by its Java name except userproperties, whose key is renamed by the annotation.
 * Every reference field starts as null, and under Gson's default settings null fields are left out
 * of the serialized JSON.
 */
package com.fenrorex.mirai.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * NMT翻译请求体,json
 */
public class NMTRequestBody {
    private String source;
    private String userlog;
    private String appId;
    /**
     * Gson reads and writes this field under the hyphenated key user-properties, which a Java
     * identifier cannot hold.
     */
    @SerializedName("user-properties")
    private UserpropertiesBean userproperties;
    /**
     * Lists are stored by reference, not copied. Under Gson's default settings a null list is
     * omitted, while an empty list serializes as [].
     */
    private List<String> dids;
    private List<String> tmids;


    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getUserlog() {
        return userlog;
    }

    public void setUserlog(String userlog) {
        this.userlog = userlog;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public UserpropertiesBean getUserproperties() {
        return userproperties;
    }

    public void setUserproperties(UserpropertiesBean userproperties) {
        this.userproperties = userproperties;
    }

    public List<String> getDids() {
        return dids;
    }

    public void setDids(List<String> dids) {
        this.dids = dids;
    }

    public List<String> getTmids() {
        return tmids;
    }

    public void setTmids(List<String> tmids) {
        this.tmids = tmids;
    }

    /**
     * This nested object fills the user-properties key, and its fields keep their Java names as
     * JSON keys.
     */
    public static class UserpropertiesBean {

        private String sampleWord;
        /**
         * This primitive int is never null, so Gson always writes it, as 0 when it has not been
         * set.
         */
        private int sampleNumber;
        private SampleObjectBean sampleObject;
        private List<Integer> sampleArray;

        public String getSampleWord() {
            return sampleWord;
        }

        public void setSampleWord(String sampleWord) {
            this.sampleWord = sampleWord;
        }

        public int getSampleNumber() {
            return sampleNumber;
        }

        public void setSampleNumber(int sampleNumber) {
            this.sampleNumber = sampleNumber;
        }

        public SampleObjectBean getSampleObject() {
            return sampleObject;
        }

        public void setSampleObject(SampleObjectBean sampleObject) {
            this.sampleObject = sampleObject;
        }

        public List<Integer> getSampleArray() {
            return sampleArray;
        }

        public void setSampleArray(List<Integer> sampleArray) {
            this.sampleArray = sampleArray;
        }

        /**
         * This type is nested again under sampleObject. Its single boolean defaults to false and
         * is written even when never set.
         */
        public static class SampleObjectBean {

            private boolean sampleBoolean;

            public boolean isSampleBoolean() {
                return sampleBoolean;
            }

            public void setSampleBoolean(boolean sampleBoolean) {
                this.sampleBoolean = sampleBoolean;
            }
        }
    }
}
