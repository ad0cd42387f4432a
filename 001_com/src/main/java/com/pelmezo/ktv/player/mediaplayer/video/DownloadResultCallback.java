package com.pelmezo.ktv.player.mediaplayer.video;

import com.pelmezo.android.stb.util.interfaces.DownloadListener;
import com.pelmezo.android.stb.util.model.DownloadBean;
import com.pelmezo.ktv.common.biz.bean.ThunderResponse;
import com.pelmezo.ktv.thunderijkplayer.mediaplayer.download.DownloadInfo;

/**
 * The result of a download request: a refusal reaches the listener as onFail.
 */
class DownloadResultCallback {
    private final DownloadListener listener;
    private final DownloadBean bean;

    DownloadResultCallback(DownloadListener listener, DownloadBean bean) {
        this.listener = listener;
        this.bean = bean;
    }

    void onResult(boolean ok, DownloadInfo info) {
        if (!ok) {
            listener.onFail(bean.songNo, ThunderResponse.ThunderResponseCode.RESPONSE_TYPE_LOCAL, info.code, info.msg);
        }
    }
}
