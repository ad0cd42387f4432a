package com.pelmezo.android.stb.util.interfaces;

import android.os.Message;

public interface PushMsgtoAudioTrackPlayerListener {
    void pushMsgtoAudioTrackPlayer(Message msg);
}
