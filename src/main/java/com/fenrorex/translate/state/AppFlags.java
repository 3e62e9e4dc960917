/*
 * Holds one process-wide boolean flag that starts out false.
 */
package com.fenrorex.translate.state;

/**
 * 软件全局状态变量
 */
public class AppFlags {

    public static boolean enabled = false;
}
