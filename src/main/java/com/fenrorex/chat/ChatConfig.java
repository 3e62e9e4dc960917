/*
 * Holds chat defaults as static fields that are not final, so any code can reassign them at
 * runtime.
 */
package com.fenrorex.chat;

public class ChatConfig {

    public static String WAV_SUFFIX = ".wav";
    public static int DEFAULT_A_LANGUAGE_ID = 18;
    public static int DEFAULT_B_LANGUAGE_ID = 3;
    public static int THIRD_LIMIT = 3;
    public static int FOURTH_LIMIT = 18;

}
