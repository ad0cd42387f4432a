/*
 * Wraps a darks.log Logger named after the app package. Each message is prefixed with the tag in
 * brackets and three spaces, so tag "Main" with "ready" becomes "[Main]   ready". initLogger must
 * run first, because every logging method dereferences log.
 */
package com.pelmezo.tv.utils;

import android.app.Application;

import darks.log.Logger;

/**
 * 封装darks.log.Logger
 */
public final class LoggerUtil {

    /**
     * Stays null until initLogger runs; shared by all the static methods.
     */
    private static Logger log = null;

    /**
     * 初始化日志参数
     */
    public static void initLogger(Application application) {
        // The application is set before the crash handler is registered.
        Logger.Android.setApplication(application);// 设置crash文件提取
        Logger.Android.registerCrashHandler();// 注册crash统一处理
        log = Logger.getLogger(application.getPackageName());// 通过上下文获取包名
    }

    /**
     * 追踪调试
     */
    public static void verbose(String tag, String string) {
        log.verbose("[" + tag + "]" + "   " + string);
    }

    /**
     * 调试输出
     */
    public static void debug(String tag, String string) {
        log.debug("[" + tag + "]" + "   " + string);
    }

    /**
     * 打印消息 （相对于Log.i方式）
     */
    public static void info(String tag, String string) {
        log.info("[" + tag + "]" + "   " + string);
    }

    /**
     * 打印警告 （相对于Log.w方式）
     */
    public static void warn(String tag, String string) {
        log.warn("[" + tag + "]" + "   " + string);
    }

    /**
     * 打印错误 （相对于Log.e方式）
     */
    public static void error(String tag, String string) {
        log.error("[" + tag + "]" + "   " + string);
    }

    /**
     * 打印轨迹 （相对于Exception().printStackTrace()方式）
     */
    public static void trace(String tag, String string) {
        log.trace("[" + tag + "]" + "   " + string);
    }
}
