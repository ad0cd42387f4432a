package com.pelmezo.ktv.thunderextension.tvlayer.operateqrcode;

import com.pelmezo.android.stb.util.log.Logger;

/**
 * Logs where the QR code is shown (TV or VGA) and whether downloads are on.
 */
public class QrCodeLogger {
    private static volatile String currentScreen = "TV";
    private static volatile boolean downloadEnabled;

    public static void setCurrentScreen(String screen) {
        currentScreen = screen;
        Logger.debug("QrCodeLogger", "screen " + screen);
    }

    public static void setDownloadEnabled(boolean enabled) {
        downloadEnabled = enabled;
    }
}
