package com.pelmezo.ktv.player.mediaplayer.callback;

public interface InitPlayerCallback {
    void onComplete();

    void reInitComplete();

    void onError(int type, int code, String msg);
}
