/*
 * Wraps a native crypt context referenced by handle. Every method that uses a handle is
 * synchronized and returns false, -1 or nothing once release has set handle to 0.
 * checkDecryptHeader probes a buffer's header and reports the header length and decrypt support
 * through its out-parameters. decrypt and encrypt then work on blocks, with setPosition, seek and
 * setSegPosition moving the native position. The static block catches and prints only an Exception
 * from loading; an Error, such as a failed native link, still propagates.
 */
package com.pelmezo.player.playerjni.thunderapi;

import com.pelmezo.ktv.DecryptLibLoader;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class ThunderDecrypt {
    /**
     * decrypt rejects any size that is not a multiple of this. For example, 16384 passes, while
     * 10000 fails because 10000 % 8192 = 1808. The field is static and not final, so changing it
     * affects every instance.
     */
    public static int blockSize = 8 * 1024;
    /**
     * Zero means there is no native object, so each guard below returns early instead of passing
     * it to native code.
     */
    public long handle = 0;
    private native long nativeNewDecrypt();
    private native void nativeDelDecrypt(long handle);
    /**
     * Static, so it needs no handle and works before any instance exists.
     */
    private static native void nativeSetCPUOptimize(boolean yes);

    static {
        try {
            DecryptLibLoader.load();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public ThunderDecrypt() {
        handle = nativeNewDecrypt();
    }

    public static void setCpuOptimize(boolean yes) {
        nativeSetCPUOptimize(yes);
    }

    /**
     * len is passed as the native pos argument; encryptBlock is the same call with pos 0.
     */
    synchronized public boolean encrypt(byte[] data, int size, int len) {
        if (handle == 0) {
            return false;
        }
        return nativeEncrypt(handle, data, size, len);
    }

    /**
     * Buffers shorter than 512 bytes (640 for a packed header), or a released handle, return false
     * and leave both out-parameters untouched. Otherwise supportDecrypt records whether nativeInitCrypt returned
     * nonzero.
     */
    synchronized public boolean checkDecryptHeader(byte[] data, AtomicInteger headerSize, AtomicBoolean supportDecrypt) {
        if (data == null || data.length < 128) {
            return false;
        }
        if (data.length < 512) {
            return false;
        }
        if (handle == 0) {
            return false;
        }
        // Initialises with no download, no encrypt and a null url. A result of 0 checks the buffer
        // from its start, while a nonzero result checks a header that begins at byte 128.
        int initRet = nativeInitCrypt(handle, data, false, false, null);
        supportDecrypt.set(initRet != 0);
        if (initRet == 0) {
            // The whole buffer is passed, even when it is longer than 512 bytes. A match reports a
            // 512-byte header, and no match reports 0.
            boolean decrypt = nativeCheckDecrypt(handle, data);
            if (decrypt) {
                headerSize.set(512);
            } else {
                headerSize.set(0);
            }
            return decrypt;
        } else if (data.length >= 640) {
            // Checks bytes 128 to 639. A match gives headerSize 640, and no match gives 128 with
            // false.
            byte[] tmp = new byte[512];
            System.arraycopy(data, 128, tmp, 0, 512);
            boolean decrypt = nativeCheckDecrypt(handle, tmp);
            if (decrypt) {
                headerSize.set(640);
                return true;
            } else {
                headerSize.set(128);
                return false;
            }
        }
        // Reached when init returned nonzero but the buffer holds 512 to 639 bytes. supportDecrypt
        // has already been set to true, and headerSize is left unchanged.
        return false;
    }

    /**
     * Ignored without error after release.
     */
    synchronized public void setPosition(long pos) {
        if (handle == 0) {
            return;
        }
        nativeSetPosition(handle, pos);
    }

    /**
     * Sets handle to 0 after the native delete, so every later call on this instance takes its
     * early-return path.
     */
    synchronized public void release() {
        nativeDelDecrypt(handle);
        handle = 0;
    }

    /**
     * Checks run in order: live handle, non-null data, size no larger than the array, then a whole
     * number of blocks. A size of 0 passes all four and still reaches native code.
     */
    synchronized public boolean decrypt(byte []data, int offset, int size) {
        if (handle == 0) {
            return false;
        }
        if (data == null) {
            return false;
        }
        if (size > data.length) {
            return false;
        }
        if (size % blockSize != 0) {
            return false;
        }
        return nativeCrypt(handle, data, offset, size);
    }

    /**
     * Returns -1 for a released handle; otherwise it returns the native result, whose 0 value
     * checkDecryptHeader treats as the header-at-start case.
     */
    synchronized public int initCrypt(byte []Bytes, boolean bIsDownLoading, boolean bIsEncrypt, String url) {
        if (handle == 0) {
            return -1;
        }
        return nativeInitCrypt(handle, Bytes, bIsDownLoading, bIsEncrypt, url);
    }

    synchronized public boolean encryptBlock(byte[] data, int size) {
        if (handle == 0) {
            return false;
        }
        return nativeEncrypt(handle, data, size, 0);
    }

    /**
     * Returns false after release; otherwise it returns the native flush result.
     */
    synchronized public boolean flush() {
        if (handle == 0) {
            return false;
        }
        return nativeFFlush(handle);
    }

    /**
     * Returns false after release; otherwise it returns the native seek result for the byte
     * offset.
     */
    synchronized public boolean seek(long offset) {
        if (handle == 0) {
            return false;
        }
        return nativeSeek(handle, offset);
    }

    synchronized public void setSegPosition(int pos){
        if (handle == 0) {
            return;
        }
        nativeSetSegPosition(handle, pos);
    }

    //jni接口
    private native boolean nativeCheckDecrypt(long handle, byte []data);
    private native boolean nativeCrypt(long handle, byte[] data, int offset, int size);
    private native int nativeInitCrypt(long handle, byte []Bytes, boolean bIsDownLoading, boolean bIsEncrypt, String url);
    private native boolean nativeEncrypt(long handle, byte[] data, int size, int pos);
    private native boolean nativeFFlush(long handle);
    private native boolean nativeSeek(long handle, long offset);
    private native boolean nativeSetPosition(long handle, long offset);
    private native boolean nativeSetSegPosition(long handle, int nPos);
}
