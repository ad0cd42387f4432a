package com.pelmezo.ktv.player.mediaplayer.callback;

/**
 * Registered through SDKConfig.setLogCallback, which ignores null callbacks.
 */
public interface LogCallback {
    /**
     * 日志回调
     *
     * @param level   日志级别
     * @param tag     TAG
     * @param message 日志输出信息
     */
    void onLog(int level, String tag, String message);
}
