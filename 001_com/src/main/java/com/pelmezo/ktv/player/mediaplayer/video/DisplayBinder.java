package com.pelmezo.ktv.player.mediaplayer.video;

import com.pelmezo.ktv.PlayerManager2;

/**
 * Puts the TV output under the display manager, shown.
 */
class DisplayBinder {
    static void bind(PlayerManager2 manager) {
        manager.showDisplay();
    }
}
