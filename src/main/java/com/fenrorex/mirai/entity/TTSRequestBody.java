/*
 * Describes the JSON body of a TTS request. It carries the text to synthesize, voice settings with
 * preset defaults, output format fields, user log and app id, and an optional user-properties
 * object. The field initializers supply the defaults: female, age 20, speed 500, volume 400, pitch
 * 500 and sampling rate 16000. A body made with new that has only setText called therefore carries
 * those values along with the text. Three fields are renamed to hyphenated JSON keys by
 * annotations.
 */
package com.fenrorex.mirai.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * TTS请求体,json
 */
public class TTSRequestBody {
    // 合成的文本
    private String text;
    /**
     * These defaults hold only for objects built through this class's constructor. The setters
     * overwrite them with no range check, so setSpeed(0) sends 0.
     */
    private String gender = "female";
    private int age = 20;
    private int speed = 500;
    private int volume = 400;
    private int pitch = 500;
    /**
     * This field is sent as voice-format. Unlike the neighbouring voice settings it has no
     * default, so it stays null until set.
     */
    @SerializedName("voice-format")
    private String voiceformat;
    /**
     * This field is sent as sampling-rate. Being a primitive with a 16000 initializer, it is
     * written even if the caller never sets it.
     */
    @SerializedName("sampling-rate")
    private int samplingrate = 16000;
    private String userlog;
    private String appId;
    /**
     * This field is sent as user-properties and stays null unless set.
     */
    @SerializedName("user-properties")
    private UserpropertiesBean userproperties;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public int getPitch() {
        return pitch;
    }

    public void setPitch(int pitch) {
        this.pitch = pitch;
    }

    public String getVoiceformat() {
        return voiceformat;
    }

    public void setVoiceformat(String voiceformat) {
        this.voiceformat = voiceformat;
    }

    public int getSamplingrate() {
        return samplingrate;
    }

    public void setSamplingrate(int samplingrate) {
        this.samplingrate = samplingrate;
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

    /**
     * This has the same shape as the nested type in the translation request body but is a separate
     * class. An instance of one therefore cannot be passed where the other is expected.
     */
    public static class UserpropertiesBean {

        private String sampleWord;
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

        public static class SampleObjectBean {

            /**
             * Defaults to false and, being primitive, is always serialized.
             */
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
