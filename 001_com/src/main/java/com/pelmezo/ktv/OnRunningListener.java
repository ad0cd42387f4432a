package com.pelmezo.ktv;

public interface OnRunningListener {
    void onRunning(ThunderPlayerBase player);
}
