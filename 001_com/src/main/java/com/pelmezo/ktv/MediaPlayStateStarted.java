package com.pelmezo.ktv;

import com.pelmezo.ktv.thunderijkplayer.mediaplayer.ThunderMediaPlayer;

public class MediaPlayStateStarted extends MediaPlayState {
    public MediaPlayStateStarted(ThunderMediaPlayer player) {
        super(player);
    }

    @Override
    public void start() {
    }

    @Override
    public boolean pause() {
        boolean paused = iThunderPlayer != null && iThunderPlayer.pause();
        if (paused) {
            moveTo(player.getMediaPlayStatePaused());
        }
        return paused;
    }

    @Override
    public void seek(long time) {
        if (iThunderPlayer != null) {
            iThunderPlayer.seek(time);
        }
    }
}
