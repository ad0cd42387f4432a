package com.pelmezo.ktv;

import com.pelmezo.ktv.thunderjni.thunderapi.NativeInitException;

/**
 * Loads the native libraries of the HISI player and of the licence check.
 */
public class LibraryLoader {
    public static void load() throws NativeInitException {
        try {
            System.loadLibrary("thunderauth");
            System.loadLibrary("ktvplayer");
        } catch (UnsatisfiedLinkError e) {
            throw new NativeInitException("load native library failed: " + e.getMessage());
        }
    }
}
