/*
 * Adapts DownloadListener so that subclasses must handle only failure and the delivered
 * DownloadInfo. The start, progress and downloaded callbacks default to doing nothing, so
 * overriding them is optional.
 */
package com.pelmezo.ktv.player.download;

import com.pelmezo.android.stb.util.interfaces.DownloadListener;
import com.pelmezo.ktv.thunderijkplayer.mediaplayer.download.DownloadInfo;

public abstract class IDownloadInfoListener implements DownloadListener {
    public IDownloadInfoListener() {
    }

    public abstract void onFail(String fileId, int errorType, int errorCode, String errorMsg);

    public abstract void getDownloadInfo(DownloadInfo downloadInfo);

    public void onStart(String fileId, String saveTmpPath, String key, long totalSize) {
    }

    public void onProgress(String fileId, int progress) {
    }

    public void onDownloaded(String fileId, String mSaveTmpPath, String saveFinalPath, int duration) {
    }
}
