package com.pelmezo.ktv.player.mediaplayer.video;

/**
 * Told when a player's TV or VGA window moves, resizes or shows.
 */
public interface SurfaceChangeCallback {
    void onTVSurfaceChange(int x, int y, int w, int h, boolean visible);

    void onVGASurfaceChange(int x, int y, int w, int h, boolean visible);
}
