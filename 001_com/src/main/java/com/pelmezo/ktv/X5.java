package com.pelmezo.ktv;

/**
 * Loads the native library of the media decrypter (ThunderDecrypt).
 */
public class X5 {
    public static void b() {
        System.loadLibrary("thunderdecrypt");
    }
}
