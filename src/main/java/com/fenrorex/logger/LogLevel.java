package com.fenrorex.logger;

/**
 * Which lines the Logger writes: FULL writes every level, NONE writes nothing.
 */
public enum LogLevel {
    FULL,
    NONE
}
