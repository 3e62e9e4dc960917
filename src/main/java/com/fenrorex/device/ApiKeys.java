/*
 * Exposes credentials for speech, translation and device services as static getters, each
 * forwarding straight to a native method of KeyJNI, so the values are read from the native library
 * that KeyJNI loads. Calling any getter first triggers that library load. A last helper wraps a
 * native routine that turns 16-bit PCM samples into a volume level in dB.
 */
package com.fenrorex.device;

import com.fenrorex.device.jni.KeyJNI;

public class ApiKeys {

    public static String getIflytekAppid() {
        return KeyJNI.getIflytekAppid();
    }

    //百度翻译的appID
    public static String getBaiduTranslateId() {
        return KeyJNI.getBaiduTranslateId();
    }

    //百度翻译的secret
    public static String getBaiduTranslateKey() {
        return KeyJNI.getBaiduTranslateKey();
    }

    //微软语音识别 东亚
    public static String getMicrosoftSpeechEA() {
        return KeyJNI.getMicrosoftSpeechEA();
    }

    //微软语音识别 美东
    public static String getMicrosoftSpeechEUS() {
        return KeyJNI.getMicrosoftSpeechEUS();
    }

    //微软语音识别 东南亚
    public static String getMicrosoftSpeechSEA() {
        return KeyJNI.getMicrosoftSpeechSEA();
    }

    //微软语音识别 西欧
    public static String getMicrosoftSpeechWE() {
        return KeyJNI.getMicrosoftSpeechWE();
    }

    //微软语音识别 美西
    public static String getMicrosoftSpeechWUS() {
        return KeyJNI.getMicrosoftSpeechWUS();
    }

    //微软语音识别 北欧
    public static String getMicrosoftSpeechNE() {
        return KeyJNI.getMicrosoftSpeechNE();
    }

    //-----google翻译
    public static String getGoogleTranslateKey() {
        return KeyJNI.getGoogleTranslateKey();
    }

    //-----有道的key
    public static String getYDTranslateAppKey() {
        return KeyJNI.getYDTranslateAppKey();
    }

    public static String getYDTranslateAppSecret() {
        return KeyJNI.getYDTranslateAppSecret();
    }

    //--- Microsoft Translate
    public static String getMicrosoftTranslateKey() {
        return KeyJNI.getMicrosoftTranslateKey();
    }

    /**
     * The device credential getters are the only ones here whose native method has a different
     * name from the Java getter.
     */
    public static String getDeviceAppKey() {
        return KeyJNI.getFenrorexAppkey();
    }

    public static String getDeviceSecretKey() {
        return KeyJNI.getFenrorexSecretKey();
    }

    //------volume to db
    public static int getVolumeDb(short[] pcm) {
        // A null or empty array yields 0 without calling native code. Otherwise the whole array
        // length is passed as the sample count.
        int len = pcm == null ? 0 : pcm.length;
        return len > 0 ? KeyJNI.getVolumeDB(pcm, len) : 0;
    }
}
