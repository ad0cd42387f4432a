package com.pelmezo.ktv.thunderjni.media;

public interface OnPreparedListener {
    void onPrepared(KtvPlayer player);
}
