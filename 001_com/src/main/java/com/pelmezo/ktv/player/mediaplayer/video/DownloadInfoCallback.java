package com.pelmezo.ktv.player.mediaplayer.video;

import com.pelmezo.android.stb.util.interfaces.DownloadListener;
import com.pelmezo.ktv.thunderijkplayer.mediaplayer.download.DownloadInfo;

/**
 * Progress of one song download, passed on to the host's listener; a finished download is also
 * logged to the download-log server.
 */
public class DownloadInfoCallback implements DownloadListener {
    private final SongDownloader songDownloader;
    private final DownloadListener listener;
    private final DownloadInfo downloadInfo;
    private final String playUrl;
    private final String songName;

    DownloadInfoCallback(SongDownloader songDownloader, DownloadListener listener, DownloadInfo downloadInfo,
                         String playUrl, String songName) {
        this.songDownloader = songDownloader;
        this.listener = listener;
        this.downloadInfo = downloadInfo;
        this.playUrl = playUrl;
        this.songName = songName;
    }

    @Override
    public void onFail(String fileId, int errorType, int errorCode, String errorMsg) {
        listener.onFail(fileId, errorType, errorCode, errorMsg);
    }

    @Override
    public void onStart(String fileId, String saveTmpPath, String key, long totalSize) {
        listener.onStart(fileId, saveTmpPath, key, totalSize);
    }

    @Override
    public void onProgress(String fileId, int progress) {
        listener.onProgress(fileId, progress);
    }

    @Override
    public void onDownloaded(String fileId, String saveTmpPath, String saveFinalPath, int duration) {
        listener.onDownloaded(fileId, saveTmpPath, saveFinalPath, duration);
        SongDownloader.uploadDownloadInfo(songDownloader, downloadInfo, playUrl, songName);
    }
}
