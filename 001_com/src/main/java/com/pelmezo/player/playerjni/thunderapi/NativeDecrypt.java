/*
 * Owns one native decrypt object: the constructor creates it and keeps its pointer in handle until
 * delete frees it. The static block loads the library before any native call can run.
 */
package com.pelmezo.player.playerjni.thunderapi;

import com.pelmezo.ktv.DecryptLibLoader;

public class NativeDecrypt {

    private native static long createDecrypt();

    private native static void nativeDeleteDecrypt(long ptr);

    static {
        // The natives live in the decrypt library, as ThunderDecrypt's do.
        DecryptLibLoader.load();
    }

    public final long handle;

    public NativeDecrypt() {
        handle = createDecrypt();
    }

    public void delete() {
        nativeDeleteDecrypt(handle);
    }

    public long getHandle() {
        return handle;
    }
}
