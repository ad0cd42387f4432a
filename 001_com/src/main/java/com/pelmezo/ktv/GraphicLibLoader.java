package com.pelmezo.ktv;

import com.pelmezo.ktv.thunderjni.thunderapi.TDMainConfigException;

/**
 * Loads the native graphics library of the HISI box (base graphics and the GL video surface).
 */
public class GraphicLibLoader {
    public static void load() throws TDMainConfigException {
        try {
            System.loadLibrary("ktvplayer");
            System.loadLibrary("ktvgraphic");
        } catch (UnsatisfiedLinkError e) {
            throw new TDMainConfigException("load graphic library failed: " + e.getMessage());
        }
    }
}
