/*
 * Passes OEM token and user id updates straight through to the ThunderAuth instance, and callers
 * reach this class through getInstance.
 */
package com.pelmezo.ktv.player.mediaplayer.video;

public class AuthManager {
    public static AuthManager getInstance() {
        return AuthManagerHolder.instance;
    }

    public void updateOemToken(String oemToken) {
        ThunderAuth.getInstance().setOemToken(oemToken);
    }

    public void updateUid(String uid) {
        ThunderAuth.getInstance().setUid(uid);
    }
}
