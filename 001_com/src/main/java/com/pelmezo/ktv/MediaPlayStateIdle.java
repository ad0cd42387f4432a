package com.pelmezo.ktv;

import com.pelmezo.ktv.thunderijkplayer.mediaplayer.ThunderMediaPlayer;

public class MediaPlayStateIdle extends MediaPlayState {
    public MediaPlayStateIdle(ThunderMediaPlayer player) {
        super(player);
    }

    @Override
    public void stop() {
        refuse("stop");
    }

    @Override
    public void reset() {
        super.reset();
    }
}
