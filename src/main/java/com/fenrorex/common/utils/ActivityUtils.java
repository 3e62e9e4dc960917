package com.fenrorex.common.utils;

/**
 * The status bar helpers under the name the settings screens call them by; the work is
 * StatusBarUtils' (translucent status bar, its colour, the title bar padding below it).
 */
public class ActivityUtils extends StatusBarUtils {
}
