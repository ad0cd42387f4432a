package com.pelmezo.ktv;

import com.pelmezo.ktv.thunderijkplayer.mediaplayer.ThunderMediaPlayer;

public class MediaPlayStateCompleted extends MediaPlayState {
    public MediaPlayStateCompleted(ThunderMediaPlayer player) {
        super(player);
    }

    @Override
    public void enter() {
        player.notifyComplete();
    }

    /**
     * Starting again plays the song from its beginning.
     */
    @Override
    public void start() {
        if (iThunderPlayer != null) {
            iThunderPlayer.seek(0);
            iThunderPlayer.start();
        }
        moveTo(player.getMediaPlayStateStarted());
    }
}
