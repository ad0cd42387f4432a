package com.pelmezo.ktv;

import android.content.Context;

import com.pelmezo.android.stb.util.log.Logger;

/**
 * Stand-in for the SDK's status statistics uploader (a statistics service, not rebuilt). It logs
 * each status; nothing is sent.
 */
public class StatusUploader {
    private static final StatusUploader instance = new StatusUploader();
    private String identity = "";

    public static StatusUploader getInstance() {
        return instance;
    }

    public void init(Context context, String srcType, String ktvId, String verName, int verCode, int playerType) {
        identity = srcType + "/" + ktvId + "/" + verName + "/" + verCode + "/" + playerType;
    }

    public void upload(int status) {
        Logger.info("StatusUploader", identity + " status " + status);
    }
}
