package com.fenrorex.universal.config;

/**
 * Error codes of file downloads.
 */
public final class ErrorCode {

    /** The download failed. */
    public static final int ERROR_DOWNLOAD = 2010;
    /** The downloaded file could not be moved to its place. */
    public static final int ERROR_RENAME = 2011;

    private ErrorCode() {
    }
}
