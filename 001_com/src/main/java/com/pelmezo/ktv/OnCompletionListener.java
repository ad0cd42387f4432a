package com.pelmezo.ktv;

public interface OnCompletionListener {
    void onCompletion(ThunderPlayerBase player);
}
