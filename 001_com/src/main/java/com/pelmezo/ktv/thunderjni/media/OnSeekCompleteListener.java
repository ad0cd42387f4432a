package com.pelmezo.ktv.thunderjni.media;

public interface OnSeekCompleteListener {
    void onSeekComplete(KtvPlayer player);
}
