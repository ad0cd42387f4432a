package com.pelmezo.android.stb.util.interfaces;

public interface DownloadListener {
    void onFail(String fileId, int errorType, int errorCode, String errorMsg);

    void onStart(String fileId, String saveTmpPath, String key, long totalSize);

    void onProgress(String fileId, int progress);

    void onDownloaded(String fileId, String saveTmpPath, String saveFinalPath, int duration);
}
