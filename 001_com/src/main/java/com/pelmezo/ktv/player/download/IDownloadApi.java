package com.pelmezo.ktv.player.download;

import com.pelmezo.ktv.thunderijkplayer.mediaplayer.download.DownloadInfo;

public interface IDownloadApi {
    DownloadInfo getDownloadInfo(String songExtId);
}
