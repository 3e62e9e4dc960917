/*
 * Declares the native methods behind ApiKeys. Each method returns a string held in native code,
 * apart from one volume-in-dB calculation over PCM samples. The static initializer loads the
 * KeyJNI library on first use of the class, so every call depends on that library.
 */
package com.fenrorex.device.jni;

public class KeyJNI {

    static {
        System.loadLibrary("KeyJNI");
    }

    public static native String getIflytekAppid();

    public static native String getBaiduTranslateId();

    public static native String getBaiduTranslateKey();

    public static native String getMicrosoftSpeechEA();

    public static native String getMicrosoftSpeechEUS();

    public static native String getMicrosoftSpeechSEA();

    public static native String getMicrosoftSpeechWE();

    public static native String getMicrosoftSpeechWUS();

    public static native String getMicrosoftSpeechNE();

    public static native String getGoogleTranslateKey();

    public static native String getYDTranslateAppKey();

    public static native String getYDTranslateAppSecret();

    public static native String getMicrosoftTranslateKey();

    public static native String getFenrorexAppkey();

    public static native String getFenrorexSecretKey();

    /**
     * size is the number of samples to read from pcm. ApiKeys passes the full array length and
     * never passes an empty array.
     */
    public static native int getVolumeDB(short[] pcm, int size);

}
