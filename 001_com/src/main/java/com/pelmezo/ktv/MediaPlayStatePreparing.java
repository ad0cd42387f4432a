package com.pelmezo.ktv;

import com.pelmezo.ktv.thunderijkplayer.mediaplayer.ThunderMediaPlayer;

/**
 * Waits for the engine's prepared event, which moves the player on to Prepared.
 */
public class MediaPlayStatePreparing extends MediaPlayState {
    public MediaPlayStatePreparing(ThunderMediaPlayer player) {
        super(player);
    }
}
