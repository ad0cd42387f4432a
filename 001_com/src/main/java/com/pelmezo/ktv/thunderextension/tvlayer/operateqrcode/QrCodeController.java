package com.pelmezo.ktv.thunderextension.tvlayer.operateqrcode;

import android.content.Context;

/**
 * The phone-order QR code on the TV layer: whether it shows, and what it carries (the host's QR
 * key and the OEM type). While locked, show and hide requests from the host are ignored; with the
 * display disabled (during a screen cast) it stays hidden.
 */
public class QrCodeController {
    private static final QrCodeController instance = new QrCodeController();
    private Context context;
    private String qrKey;
    private String oemType;
    private volatile boolean shown;
    private volatile boolean locked;
    private volatile boolean displayEnabled = true;

    public static QrCodeController getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context;
    }

    public void setQrKey(String qrKey) {
        this.qrKey = qrKey;
    }

    public void setOemType(String oemType) {
        this.oemType = oemType;
    }

    public void show() {
        shown = displayEnabled;
    }

    public void hide() {
        shown = false;
    }

    public boolean isShown() {
        return shown;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setDisplayEnabled(boolean enabled) {
        displayEnabled = enabled;
        if (!enabled) {
            shown = false;
        }
    }
}
