package com.pelmezo.player.plugin;

import io.flutter.plugin.common.MethodChannel;

/**
 * Answers a Flutter call with a reply code, when posted to the main thread.
 */
public class ResultRunnable implements Runnable {
    private final int code;
    private final MethodChannel.Result result;

    public ResultRunnable(int code, MethodChannel.Result result) {
        this.code = code;
        this.result = result;
    }

    @Override
    public void run() {
        result.success(code);
    }
}
