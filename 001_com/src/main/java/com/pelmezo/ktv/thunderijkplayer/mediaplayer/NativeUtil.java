/*
 * Forwards a player, two strings and a freshly allocated 2048-byte buffer to a native method, and
 * returns the ThunderResponse that method builds.
 */
package com.pelmezo.ktv.thunderijkplayer.mediaplayer;

import com.pelmezo.ktv.common.biz.bean.ThunderResponse;

class NativeUtil {

    public ThunderResponse getData(ThunderMediaPlayer thunderMediaPlayer,String str, String str2) {
        return nativeGetData(thunderMediaPlayer,str, str2, new byte[2048]);
    }

    private native ThunderResponse nativeGetData(ThunderMediaPlayer thunderMediaPlayer,String str, String str2, byte[] bArr);

    public NativeUtil() {
    }
}
