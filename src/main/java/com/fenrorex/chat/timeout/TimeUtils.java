package com.fenrorex.chat.timeout;

/**
 * Message times, kept as the decimal string of the epoch milliseconds (the form
 * MessageConverter reads back from the stored timestamp).
 */
public class TimeUtils {
    public static String getCurrentTime() {
        return String.valueOf(System.currentTimeMillis());
    }
}
