/*
 * Receives media playback events; only onInfo answers back, with a boolean.
 */
package com.pelmezo.tv.listener;

public interface PlayerListener {
    void onPrepared();
    boolean onInfo(int what, int extra);
    void onCompletion();
    void onBufferingUpdate(int percent);
    void onError(int what, int extra);
    void onPlaySongError(int p, String message);
}
