/*
 * Plays key feedback sounds on a view and reports whether the device model name starts with "Mi".
 */
package com.pelmezo.tvui.utils;

import android.os.Build;
import android.view.View;

public class Utils {
    public static final int SOUND_ERROR_KEY = 0;
    public static final int SOUND_KEYSTONE_KEY = 1;

    /**
     * Computed once, at class load, from Build.MODEL.
     */
    private static final boolean sIsMiDevice = android.os.Build.MODEL.startsWith("Mi");

    /**
     * A null view plays nothing; the error sound plays only on such devices.
     */
    public static void playKeySound(View view, int key) {
        if (view != null) {
            if (key == SOUND_KEYSTONE_KEY) {
                view.playSoundEffect(4);
            } else if (key == SOUND_ERROR_KEY && sIsMiDevice) {
                view.playSoundEffect(5);
            }
        }
    }

    public static boolean isMiDevice() {
        return sIsMiDevice;
    }
}
