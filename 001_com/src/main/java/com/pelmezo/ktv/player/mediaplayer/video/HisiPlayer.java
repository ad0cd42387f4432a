package com.pelmezo.ktv.player.mediaplayer.video;

import com.pelmezo.ktv.PlayerSession;
import com.pelmezo.ktv.thunderjni.media.KtvPlayer;

/**
 * The HISI hardware player of one decoder, and the box-wide HISI calls.
 */
class HisiPlayer extends KtvPlayer {
    static PlayerSession session;

    HisiPlayer(int decoderID) {
        super(90, decoderID);
    }

    public static long getTotalTime(int player) {
        return KtvPlayer.getTotalTime(player);
    }

    public static long getBitrate(String player) {
        return KtvPlayer.getBitrate(player);
    }

    static int setHdmiMuted(int action) {
        return KtvPlayer.setHDMIMuted(action);
    }

    public static int startScreenCast() {
        session = new PlayerSession();
        return KtvPlayer.startScreenCast();
    }

    static int startScreenCastTvToVga() {
        return KtvPlayer.startScreenCastTVToVga();
    }

    static int stopScreenCastTvToVga() {
        return KtvPlayer.stopScreenCastTVToVga();
    }
}
