package com.pelmezo.ktv;

public interface OnSeekCompleteListener {
    void onSeekComplete(ThunderPlayerBase player);
}
