package com.pelmezo.ktv;

import android.content.Context;

import com.pelmezo.android.stb.util.log.Logger;

/**
 * Stand-in for the SDK's error statistics uploader (a statistics service, not rebuilt). It keeps
 * the identity given at init and writes each report to the log; nothing is sent.
 */
public class ErrorReporter {
    private static final ErrorReporter instance = new ErrorReporter();
    private String identity = "";

    public static ErrorReporter getInstance() {
        return instance;
    }

    public void init(Context context, String srcType, String ktvId, String verName, int verCode,
                     int playerType, String deviceId, String androidId) {
        identity = srcType + "/" + ktvId + "/" + verName + "/" + verCode + "/" + playerType;
    }

    public void report(String... fields) {
        Logger.warn("ErrorReporter", identity + " " + String.join(" | ", fields));
    }
}
