package com.pelmezo.ktv.thunderjni.media;

public interface OnVideoRunningListener {
    void onVideoRunning(KtvPlayer player);
}
