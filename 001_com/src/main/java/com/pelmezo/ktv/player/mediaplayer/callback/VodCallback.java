package com.pelmezo.ktv.player.mediaplayer.callback;

import com.pelmezo.ktv.player.mediaplayer.listener.VodListener;
import com.pelmezo.ktv.player.vod.VodReponseAction;
import com.pelmezo.ktv.player.vod.VodRequestAction;

/**
 * Song orders from the phone remote, handed to the host.
 */
public interface VodCallback {
    void onAction(VodRequestAction action);

    void onActionComplete(VodReponseAction action);

    void onStartUpComplete(VodListener listener);
}
