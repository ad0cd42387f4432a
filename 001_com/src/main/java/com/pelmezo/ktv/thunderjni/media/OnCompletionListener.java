package com.pelmezo.ktv.thunderjni.media;

public interface OnCompletionListener {
    void onCompletion(KtvPlayer player);
}
