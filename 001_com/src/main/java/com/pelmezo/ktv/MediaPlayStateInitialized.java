package com.pelmezo.ktv;

import com.pelmezo.ktv.thunderijkplayer.mediaplayer.ThunderMediaPlayer;

public class MediaPlayStateInitialized extends MediaPlayState {
    public MediaPlayStateInitialized(ThunderMediaPlayer player) {
        super(player);
    }

    @Override
    public void prepareAsync() {
        moveTo(player.getMediaPlayStatePreparing());
        if (iThunderPlayer != null) {
            iThunderPlayer.prepareAsync();
        }
    }
}
