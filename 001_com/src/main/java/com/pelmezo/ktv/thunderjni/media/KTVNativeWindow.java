package com.pelmezo.ktv.thunderjni.media;

/**
 * Stand-in for the native window of the HISI box's video layer. The layer is a device: this holds no window,
 * it only gives the single instance that FactoryMediaPlayer asks for before DreamLand shows.
 */
public class KTVNativeWindow {
    private static final KTVNativeWindow instance = new KTVNativeWindow();

    private KTVNativeWindow() {
    }

    public static KTVNativeWindow getInstance() {
        return instance;
    }
}
