package com.pelmezo.ktv;

import com.pelmezo.ktv.thunderijkplayer.mediaplayer.ThunderMediaPlayer;

public class MediaPlayStateStopped extends MediaPlayState {
    public MediaPlayStateStopped(ThunderMediaPlayer player) {
        super(player);
    }

    @Override
    public void enter() {
        player.notifyStopped();
    }

    @Override
    public void stop() {
    }

    @Override
    public void prepareAsync() {
        moveTo(player.getMediaPlayStatePreparing());
        if (iThunderPlayer != null) {
            iThunderPlayer.prepareAsync();
        }
    }
}
