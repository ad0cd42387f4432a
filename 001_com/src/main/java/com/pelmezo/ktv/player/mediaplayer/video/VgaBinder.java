package com.pelmezo.ktv.player.mediaplayer.video;

import com.pelmezo.ktv.TvDisplayManager;

/**
 * Puts the VGA output under the display manager, drawn with the TV output until a screen cast.
 */
class VgaBinder {
    static void bind(TvDisplayManager manager) {
        manager.clear();
    }
}
