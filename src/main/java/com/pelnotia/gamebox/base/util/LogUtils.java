package com.pelnotia.gamebox.base.util;

import android.util.Log;

/**
 * Logcat output. Messages below the level set by setLogLevel (an android.util.Log priority) are
 * dropped. With format arguments the message is a String.format pattern.
 */
public class LogUtils {
    private static final String DEFAULT_TAG = "gamebox";
    private static int logLevel = Log.VERBOSE;

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static void log(String msg) {
        print(Log.INFO, DEFAULT_TAG, msg, null);
    }

    public static void log(String tag, String msg) {
        print(Log.INFO, tag, msg, null);
    }

    public static void d(String tag, String format, Object... args) {
        print(Log.DEBUG, tag, format(format, args), null);
    }

    public static void debug(String tag, String format, Object... args) {
        print(Log.DEBUG, tag, format(format, args), null);
    }

    public static void i(String tag, String format, Object... args) {
        print(Log.INFO, tag, format(format, args), null);
    }

    public static void info(String tag, String format, Object... args) {
        print(Log.INFO, tag, format(format, args), null);
    }

    public static void infoFormat(String tag, String format, Object... args) {
        print(Log.INFO, tag, format(format, args), null);
    }

    public static void logFormat(String tag, String format, Object... args) {
        print(Log.INFO, tag, format(format, args), null);
    }

    public static void error(String tag, Throwable e) {
        print(Log.ERROR, tag, "", e);
    }

    public static void error(String tag, String msg, Throwable e) {
        print(Log.ERROR, tag, msg, e);
    }

    public static void error(String tag, String format, Object... args) {
        print(Log.ERROR, tag, format(format, args), null);
    }

    public static void logError(String tag, Throwable e) {
        print(Log.ERROR, tag, "", e);
    }

    public static void logError(String tag, String msg, Throwable e) {
        print(Log.ERROR, tag, msg, e);
    }

    private static String format(String format, Object... args) {
        if (format == null || args == null || args.length == 0) return format;
        try {
            return String.format(format, args);
        } catch (Exception e) {
            return format;
        }
    }

    private static void print(int priority, String tag, String msg, Throwable e) {
        if (priority < logLevel) return;
        String text = msg == null ? "null" : msg;
        if (e != null) text = text + '\n' + Log.getStackTraceString(e);
        Log.println(priority, tag == null ? DEFAULT_TAG : tag, text);
    }
}
