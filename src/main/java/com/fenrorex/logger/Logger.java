package com.fenrorex.logger;

import android.util.Log;

import com.fenrorex.logger.writer.FileLogger;

/**
 * The app's static logger. Each line goes to logcat under the tag given to {@link #init(String)}
 * and, once a log path is set, to the day files of {@link FileLogger}. The method stack settings
 * add the caller's class, method and line.
 */
public final class Logger {

    private static final LoggerSettings settings = new LoggerSettings();

    private Logger() {
    }

    public static LoggerSettings init(String tag) {
        return settings.setTag(tag);
    }

    public static void log(String message, Object... args) {
        write(Log.DEBUG, null, message, args);
    }

    public static void print(String message, Object... args) {
        write(Log.DEBUG, null, message, args);
    }

    public static void logFormat(String message, Object... args) {
        write(Log.DEBUG, null, message, args);
    }

    public static void logMessage(String message, Object... args) {
        write(Log.DEBUG, null, message, args);
    }

    public static void logObject(Object object) {
        write(Log.DEBUG, null, String.valueOf(object));
    }

    public static void verbose(String message, Object... args) {
        write(Log.VERBOSE, null, message, args);
    }

    public static void debug(String message, Object... args) {
        write(Log.DEBUG, null, message, args);
    }

    public static void d(String message, Object... args) {
        write(Log.DEBUG, null, message, args);
    }

    public static void logDebug(String message, Object... args) {
        write(Log.DEBUG, null, message, args);
    }

    public static void info(String message, Object... args) {
        write(Log.INFO, null, message, args);
    }

    public static void i(String message, Object... args) {
        write(Log.INFO, null, message, args);
    }

    public static void logInfo(String message, Object... args) {
        write(Log.INFO, null, message, args);
    }

    public static void logCommon(String message, Object... args) {
        write(Log.INFO, null, message, args);
    }

    public static void warn(String message, Object... args) {
        write(Log.WARN, null, message, args);
    }

    public static void warning(String message, Object... args) {
        write(Log.WARN, null, message, args);
    }

    public static void logWarning(String message, Object... args) {
        write(Log.WARN, null, message, args);
    }

    public static void error(String message, Object... args) {
        write(Log.ERROR, null, message, args);
    }

    public static void e(String message, Object... args) {
        write(Log.ERROR, null, message, args);
    }

    public static void logError(String message, Object... args) {
        write(Log.ERROR, null, message, args);
    }

    public static void error(Throwable throwable, String message, Object... args) {
        write(Log.ERROR, throwable, message, args);
    }

    public static void e(Throwable throwable, String message, Object... args) {
        write(Log.ERROR, throwable, message, args);
    }

    public static void exception(Throwable throwable, String message, Object... args) {
        write(Log.ERROR, throwable, message, args);
    }

    public static void logException(Throwable throwable, String message, Object... args) {
        write(Log.ERROR, throwable, message, args);
    }

    private static void write(int priority, Throwable throwable, String message, Object... args) {
        if (settings.getLogLevel() == LogLevel.NONE) {
            return;
        }
        StringBuilder line = new StringBuilder(String.valueOf(message));
        for (Object arg : args) {
            line.append(' ').append(arg);
        }
        if (settings.isShowMethodStack()) {
            line.append(methodStack());
        }
        if (throwable != null) {
            line.append('\n').append(Log.getStackTraceString(throwable));
        }
        String text = line.toString();
        Log.println(priority, settings.getTag(), text);
        if (settings.getLogPath() != null) {
            FileLogger.getInstance().log(text);
        }
    }

    private static String methodStack() {
        StringBuilder stack = new StringBuilder();
        StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        // 0 getStackTrace, 1 methodStack, 2 write, 3 the Logger method, 4 the caller
        int start = 4 + settings.getMethodOffset();
        for (int i = start; i < Math.min(trace.length, start + settings.getMethodCount()); i++) {
            StackTraceElement e = trace[i];
            stack.append("\n    at ").append(e.getClassName()).append('.').append(e.getMethodName())
                    .append('(').append(e.getFileName()).append(':').append(e.getLineNumber()).append(')');
        }
        return stack.toString();
    }
}
