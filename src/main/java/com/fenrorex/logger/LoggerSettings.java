package com.fenrorex.logger;

import com.fenrorex.logger.writer.FileLogger;

/**
 * The Logger's settings, returned by {@link Logger#init(String)}. A log path also sends every line
 * to the day files of {@link FileLogger} in that folder.
 */
public class LoggerSettings {

    private String tag = "fenrorex";
    private boolean debug = true;
    private int methodOffset = 0;
    private boolean showMethodStack = false;
    private int methodCount = 2;
    private LogLevel logLevel = LogLevel.FULL;
    private String logPath;

    public String getTag() {
        return tag;
    }

    public LoggerSettings setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public boolean isDebug() {
        return debug;
    }

    public LoggerSettings setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public int getMethodOffset() {
        return methodOffset;
    }

    public LoggerSettings setMethodOffset(int methodOffset) {
        this.methodOffset = methodOffset;
        return this;
    }

    public boolean isShowMethodStack() {
        return showMethodStack;
    }

    public LoggerSettings setShowMethodStack(boolean showMethodStack) {
        this.showMethodStack = showMethodStack;
        return this;
    }

    public int getMethodCount() {
        return methodCount;
    }

    public LoggerSettings setMethodCount(int methodCount) {
        this.methodCount = methodCount;
        return this;
    }

    public LogLevel getLogLevel() {
        return logLevel;
    }

    public LoggerSettings setLogLevel(LogLevel logLevel) {
        this.logLevel = logLevel;
        return this;
    }

    public String getLogPath() {
        return logPath;
    }

    public LoggerSettings setLogPath(String logPath) {
        this.logPath = logPath;
        if (logPath != null) {
            FileLogger.logDir = logPath;
        }
        return this;
    }
}
