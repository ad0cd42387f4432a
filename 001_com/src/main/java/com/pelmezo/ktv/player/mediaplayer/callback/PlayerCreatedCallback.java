package com.pelmezo.ktv.player.mediaplayer.callback;

public interface PlayerCreatedCallback {
    void onError(int code, String msg);
}
