package com.pelmezo.ktv;

public interface OnBufferingUpdateListener {
    void onBufferingUpdate(ThunderPlayerBase player, int percent);
}
