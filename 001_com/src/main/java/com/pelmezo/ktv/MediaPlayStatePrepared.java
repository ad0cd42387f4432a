package com.pelmezo.ktv;

import com.pelmezo.ktv.thunderijkplayer.mediaplayer.ThunderMediaPlayer;

public class MediaPlayStatePrepared extends MediaPlayState {
    public MediaPlayStatePrepared(ThunderMediaPlayer player) {
        super(player);
    }

    @Override
    public void enter() {
        player.notifyPrepared();
    }

    @Override
    public void start() {
        if (iThunderPlayer != null) {
            iThunderPlayer.start();
        }
        moveTo(player.getMediaPlayStateStarted());
    }

    @Override
    public void seek(long time) {
        if (iThunderPlayer != null) {
            iThunderPlayer.seek(time);
        }
    }
}
