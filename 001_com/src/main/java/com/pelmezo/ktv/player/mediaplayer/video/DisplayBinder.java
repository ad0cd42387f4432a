package com.pelmezo.ktv.player.mediaplayer.video;

import com.pelmezo.ktv.TvDisplayManager;

/**
 * Puts the TV output under the display manager, shown.
 */
class DisplayBinder {
    static void bind(TvDisplayManager manager) {
        manager.showDisplay();
    }
}
