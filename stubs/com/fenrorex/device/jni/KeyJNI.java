package com.fenrorex.device.jni;

/**
 * Stand-in for the device's native key library (libKeyJNI.so, not available here): the engine keys
 * are the names the stand-in servers on this machine accept, and getVolumeDB computes the level of
 * the PCM block in Java.
 */
public class KeyJNI {

    private static String key(String name) {
        return "standin-" + name;
    }

    public static String getIflytekAppid() {
        return key("iflytek-appid");
    }

    public static String getBaiduTranslateId() {
        return key("baidu-translate-id");
    }

    public static String getBaiduTranslateKey() {
        return key("baidu-translate-key");
    }

    public static String getMicrosoftSpeechEA() {
        return key("microsoft-speech-ea");
    }

    public static String getMicrosoftSpeechEUS() {
        return key("microsoft-speech-eus");
    }

    public static String getMicrosoftSpeechSEA() {
        return key("microsoft-speech-sea");
    }

    public static String getMicrosoftSpeechWE() {
        return key("microsoft-speech-we");
    }

    public static String getMicrosoftSpeechWUS() {
        return key("microsoft-speech-wus");
    }

    public static String getMicrosoftSpeechNE() {
        return key("microsoft-speech-ne");
    }

    public static String getGoogleTranslateKey() {
        return key("google-translate-key");
    }

    public static String getYDTranslateAppKey() {
        return key("youdao-app-key");
    }

    public static String getYDTranslateAppSecret() {
        return key("youdao-app-secret");
    }

    public static String getMicrosoftTranslateKey() {
        return key("microsoft-translate-key");
    }

    public static String getFenrorexAppkey() {
        return key("device-app-key");
    }

    public static String getFenrorexSecretKey() {
        return key("device-secret-key");
    }

    /**
     * Level of the first size samples in dB: 10 * log10 of their mean square (0 for silence).
     */
    public static int getVolumeDB(short[] pcm, int size) {
        int n = Math.min(size, pcm.length);
        if (n <= 0) {
            return 0;
        }
        double sum = 0;
        for (int i = 0; i < n; i++) {
            sum += (double) pcm[i] * pcm[i];
        }
        double mean = sum / n;
        return mean < 1 ? 0 : (int) (10 * Math.log10(mean));
    }
}
