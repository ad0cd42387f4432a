/*
 * Contract for preparing, returning and releasing the player service instance.
 */
package com.pelmezo.player.initialize;

import android.content.Context;

import com.pelmezo.player.IMediaPlayerService;

public interface IPlayerInitializer {

    IMediaPlayerService getPlayerService();


    boolean init(Context context);

    void release();
}
