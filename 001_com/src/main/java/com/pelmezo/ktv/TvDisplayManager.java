package com.pelmezo.ktv;

import android.content.Context;

import com.pelmezo.android.stb.util.log.Logger;

/**
 * The TV and VGA display outputs of the IJK and MediaPlayer engines: whether they show, and
 * their clearing between songs.
 */
public class TvDisplayManager {
    private static final TvDisplayManager instance = new TvDisplayManager();
    private Context context;
    private volatile boolean displayShown = true;

    public static TvDisplayManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context;
    }

    public void hideDisplay() {
        displayShown = false;
    }

    public void showDisplay() {
        displayShown = true;
    }

    public boolean isDisplayShown() {
        return displayShown;
    }

    /**
     * Drops what the outputs still show of the previous song.
     */
    public void clear() {
        Logger.debug("TvDisplayManager", "clear display");
    }
}
