package com.pelmezo.ktv.thunderijkplayer.mediaplayer;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.pelmezo.android.stb.util.log.Logger;
import com.pelmezo.android.stb.util.model.DownloadBean;
import com.pelmezo.ktv.common.biz.bean.ThunderResponse;

import mediasource.DownloadInfoCallback;

/**
 * Asks the native side for the download info of a song id (source type 7). The reply comes to
 * ThunderMediaPlayer.onDownloadInfoGet, from native code or, when the call returns at once, from
 * here.
 */
public class DownloadInfoTask implements Runnable {
    private final ThunderMediaPlayer player;
    private final DownloadBean bean;
    private final DownloadInfoCallback source;

    public DownloadInfoTask(ThunderMediaPlayer player, DownloadBean bean, DownloadInfoCallback source) {
        this.player = player;
        this.bean = bean;
        this.source = source;
    }

    @Override
    public void run() {
        String ctx;
        try {
            ctx = ThunderMediaPlayer.objectMapper.writeValueAsString(bean);
        } catch (JsonProcessingException e) {
            Logger.error(e);
            player.notifyError(-90001, 0);
            return;
        }
        String url = source.getMediaUrl() != null ? source.getMediaUrl().getUrl() : "";
        ThunderResponse response = new NativeUtil().getData(player, url, ctx);
        if (response != null) {
            player.onDownloadInfoGet(String.valueOf(bean.id), ctx, new byte[0], response);
        }
    }
}
