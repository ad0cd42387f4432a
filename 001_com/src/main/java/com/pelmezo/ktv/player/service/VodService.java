package com.pelmezo.ktv.player.service;

import android.content.Context;

import com.pelmezo.ktv.player.mediaplayer.callback.VodCallback;
import com.pelmezo.ktv.player.mediaplayer.listener.VodListener;
import com.pelmezo.ktv.player.mediaplayer.video.FactoryMediaPlayer;

/**
 * The phone-order service, started once the SDK is authorised and supports the QR code. It
 * tells the host through VodCallback that it is up; the phone side reaches the host through the
 * same callback.
 */
public class VodService implements VodListener {
    private static final VodService instance = new VodService();
    private Context context;
    private VodCallback callback;
    private FactoryMediaPlayer.OnVgaCodeChangeListener vgaCodeChangeListener;

    public static VodService getInstance() {
        return instance;
    }

    public synchronized void start(Context context, VodCallback callback) {
        this.context = context;
        this.callback = callback;
        if (callback != null) {
            callback.onStartUpComplete(this);
        }
    }

    public void setVgaCodeChangeListener(FactoryMediaPlayer.OnVgaCodeChangeListener listener) {
        this.vgaCodeChangeListener = listener;
    }
}
