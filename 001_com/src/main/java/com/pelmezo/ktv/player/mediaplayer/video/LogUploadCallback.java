package com.pelmezo.ktv.player.mediaplayer.video;

import com.pelmezo.android.stb.util.http.HttpManager;
import com.pelmezo.android.stb.util.log.Logger;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs the answer to a download-log upload.
 */
class LogUploadCallback implements HttpManager.IResponseCallListener {
    @Override
    public void onFailure(Request request, IOException e) {
        Logger.warn("LogUploadCallback", "upload failed: " + e);
    }

    @Override
    public void onResponse(Response response) {
        Logger.debug("LogUploadCallback", "upload answered " + response.code());
    }
}
