package com.pelmezo.ktv.thunderjni.media;

public interface OnErrorListener {
    boolean onError(KtvPlayer player, int what, int extra);
}
