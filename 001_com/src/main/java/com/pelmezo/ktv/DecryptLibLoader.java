package com.pelmezo.ktv;

/**
 * Loads the native library of the media decrypter (ThunderDecrypt).
 */
public class DecryptLibLoader {
    public static void load() {
        System.loadLibrary("thunderdecrypt");
    }
}
