package com.pelmezo.ktv.thunderjni.media;

public interface OnAudioCompleteListener {
    void onAudioComplete(KtvPlayer player);
}
