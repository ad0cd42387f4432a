package com.pelmezo.ktv.thunderijkplayer.mediaplayer.callback;

import com.pelmezo.ktv.thunderijkplayer.jni.AudioInfo;

public interface PlayAudioCallback {
    void onAudioDataUpdate(byte[] data, int size);

    void onAudioInfoChanged(AudioInfo info);
}
