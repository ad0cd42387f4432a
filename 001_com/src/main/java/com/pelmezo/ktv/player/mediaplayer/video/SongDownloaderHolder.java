package com.pelmezo.ktv.player.mediaplayer.video;

class SongDownloaderHolder {
    static final SongDownloader INSTANCE = new SongDownloader();
}
