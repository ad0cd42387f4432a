package com.pelmezo.ktv;

/**
 * Loads the native libraries of the IJK and MediaPlayer engines and of the licence check.
 */
public class IjkLibLoader {
    public static void load() {
        System.loadLibrary("thunderauth");
        System.loadLibrary("ijkplayer");
    }
}
