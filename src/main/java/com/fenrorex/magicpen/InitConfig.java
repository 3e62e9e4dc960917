/*
 * Fixed switches: detection is always off, translate retry always on.
 */
package com.fenrorex.magicpen;

public class InitConfig {

    public static boolean isDetection() {
        return false;
    }

    public static boolean isRetryTranslate() {
        return true;
    }
}
