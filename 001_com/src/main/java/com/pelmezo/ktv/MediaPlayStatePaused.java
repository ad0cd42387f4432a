package com.pelmezo.ktv;

import com.pelmezo.ktv.thunderijkplayer.mediaplayer.ThunderMediaPlayer;

public class MediaPlayStatePaused extends MediaPlayState {
    public MediaPlayStatePaused(ThunderMediaPlayer player) {
        super(player);
    }

    @Override
    public void resume() {
        if (iThunderPlayer != null) {
            iThunderPlayer.resume();
        }
        moveTo(player.getMediaPlayStateStarted());
    }

    @Override
    public void start() {
        resume();
    }

    @Override
    public void seek(long time) {
        if (iThunderPlayer != null) {
            iThunderPlayer.seek(time);
        }
    }
}
