/*
 * Stand-in for android-opencc (com.zqc.opencc.android.lib), which no registry serves. S2T is
 * simplified to traditional Chinese, T2S the other way.
 */
package com.zqc.opencc.android.lib;

public enum ConversionType {
    S2T, T2S
}
