/*
 * Lists the two audio track kinds that a player can select.
 */
package com.pelmezo.player.track;

public enum TrackType {
    ACCOMPANY,
    ORIGINAL
}
