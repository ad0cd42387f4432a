package com.pelmezo.ktv.player.mediaplayer.video;

class AuthManagerHolder {
    static final AuthManager instance = new AuthManager();
}
