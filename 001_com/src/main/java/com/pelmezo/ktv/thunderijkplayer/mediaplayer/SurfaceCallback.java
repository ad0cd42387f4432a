package com.pelmezo.ktv.thunderijkplayer.mediaplayer;

import android.view.Surface;

/**
 * Hands the renderer's input surface to the player, which passes it to the engine at the next
 * source set.
 */
public class SurfaceCallback {
    private final ThunderMediaPlayer player;

    public SurfaceCallback(ThunderMediaPlayer player) {
        this.player = player;
    }

    public void onSurfaceCreated(Surface surface) {
        player.textureSurface = surface;
    }
}
