package com.pelmezo.ktv.thunderjni.media;

public interface OnVideoStoppedListener {
    void onVideoStopped(KtvPlayer player);
}
