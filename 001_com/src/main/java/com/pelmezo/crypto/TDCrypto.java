/*
 * Wraps a native handle: the constructor creates it, init hands it an encryption header, decrypt
 * is given a buffer, its length and a segment position, and release frees it.
 */
package com.pelmezo.crypto;

public class TDCrypto {
    
    /**
     * Set to zero by release, after which isEncrypted returns false without calling native code.
     */
    private long mJniData;
    
    public TDCrypto() {
        mJniData = nativeSetup();
    }
    
    public boolean init(byte[] head) {
        return nativeInit(mJniData, head);
    }

    public boolean decrypt(byte[] buffer, int length, long realSegPos) {
        return nativeDcrypt(mJniData, buffer, length, realSegPos);
    }
    public void release() {

        nativeRelease(mJniData);
        mJniData=0;
    }
    
    public boolean isEncrypted() {
        return mJniData == 0 ? false : nativeIsEncrypted(mJniData);
    }
    private native long nativeSetup();
    private native boolean nativeInit(long handle, byte[] head);
    private native boolean nativeDcrypt(long handle, byte[] buffer, int length, long realSegPos);
    private native boolean nativeRelease(long handle);
    private native boolean nativeIsEncrypted(long handle);
    
    /**
     * Segment size used for buffers and segment indexing.
     */
    public static final int BUFFER_SIZE = 32768;
    
    static {
        System.loadLibrary("tdcrypto_jni");
    }
}
