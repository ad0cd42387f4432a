package com.pelmezo.ktv;

public interface OnStopListener {
    void onStop(ThunderPlayerBase player);
}
