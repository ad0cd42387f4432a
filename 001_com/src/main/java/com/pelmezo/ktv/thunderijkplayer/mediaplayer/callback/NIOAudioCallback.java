package com.pelmezo.ktv.thunderijkplayer.mediaplayer.callback;

public interface NIOAudioCallback {
    void onBeatsGet(float[] beats, int size);
}
