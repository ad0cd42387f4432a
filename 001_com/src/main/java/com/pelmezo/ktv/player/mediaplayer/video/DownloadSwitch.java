package com.pelmezo.ktv.player.mediaplayer.video;

/**
 * Whether the licence allows song downloads (the SDK then downloads itself; otherwise the host
 * gets the download info).
 */
class DownloadSwitch {
    static boolean isEnabled() {
        return ThunderAuth.getInstance().supportsDownload();
    }
}
