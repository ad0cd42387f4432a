package com.pelmezo.ktv.thunderjni.media;

public interface OnInfoListener {
    void onInfo(KtvPlayer player, int what, int extra, String msg);
}
