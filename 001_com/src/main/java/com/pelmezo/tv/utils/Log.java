/*
 * Mirrors the level methods of android.util.Log and forwards each call with the same arguments
 * only when isDebug returns true. Because isDebug returns the constant false, every method
 * currently drops its message. Changing that one return value switches all of them together.
 */
package com.pelmezo.tv.utils;

/**
 * Log工具，类似android.util.Log。
 */
public class Log {

    public static String customTagPrefix = "thunder_log";

    private Log() {
    }

    /**
     * The single switch read by every method in this class.
     */
    public static boolean isDebug() {
        return false; // 日志输出的总开关，上线时请将其置为false
    }

    public static void d(String tag, String msg) {
        if (isDebug())
            android.util.Log.d(tag, msg);
    }

    public static void v(String tag, String msg) {
        if (isDebug())
            android.util.Log.v(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (isDebug())
            android.util.Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        if (isDebug())
            android.util.Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (isDebug()) {
            android.util.Log.e(tag, msg);
        }
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (isDebug())
            android.util.Log.d(tag, msg, tr);
    }

    public static void v(String tag, String msg, Throwable tr) {
        if (isDebug())
            android.util.Log.v(tag, msg, tr);
    }

    public static void i(String tag, String msg, Throwable tr) {
        if (isDebug())
            android.util.Log.i(tag, msg, tr);
    }

    public static void w(String tag, String msg, Throwable tr) {
        if (isDebug())
            android.util.Log.w(tag, msg, tr);
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (isDebug())
            android.util.Log.e(tag, msg, tr);
    }

    /**
     * Overloads that take only a Throwable forward it without a message.
     */
    public static void w(String tag, Throwable tr) {
        if (isDebug())
            android.util.Log.w(tag, tr);
    }

    public static void wtf(String tag, String msg) {
        if (isDebug()) {
            android.util.Log.wtf(tag, msg);
        }
    }

    public static void wtf(String tag, String msg, Throwable tr) {
        if (isDebug()) {
            android.util.Log.wtf(tag, msg, tr);
        }
    }

    public static void wtf(String tag, Throwable tr) {
        if (isDebug()) {
            android.util.Log.wtf(tag, tr);
        }
    }
}
