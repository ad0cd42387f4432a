/*
 * Wraps a native data source that reads a file through a native decryption context, and keeps each
 * live wrapper in a static map keyed by its native pointer. The constructor creates the native
 * object, attaches a new NativeDecrypt handle, sets the path and registers the wrapper.
 * getDataSourceProtocol exposes the native protocol pointer for the player. Deletion is driven
 * from native code: it posts message 1 with the pointer, and a dedicated handler thread deletes
 * the native object, drops the map entry and frees the decryptor.
 */
package com.pelmezo.ktv.thunderijkplayer.jni;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.Keep;

import com.pelmezo.android.stb.util.log.Logger;
import com.pelmezo.player.playerjni.thunderapi.NativeDecrypt;

import java.util.HashMap;

@Keep
public class NativeDataSource {

    private long nativeDataSourcePtr;
    private NativeDecrypt decrypt;

    public final static String TAG = "NativeDataSource";

    /**
     * Holds a strong reference to each wrapper until native code requests deletion, so the wrapper
     * and its decryptor are not collected while the native side still refers to them.
     */
    private static HashMap<Long, NativeDataSource> sourceMap = new HashMap<Long, NativeDataSource>();

    public static class DeleteHandler extends Handler {

        public DeleteHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Long dataSourcePtr = (Long) msg.obj;
                    Logger.debug(TAG, "before delete NativeDataSource");
                    // The native object is deleted before the decryptor it refers to is released.
                    nativeDeleteDataSource(dataSourcePtr);
                    NativeDataSource source = sourceMap.remove(dataSourcePtr);
                    if (source != null) {
                        source.release();
                    }
                    Logger.debug(TAG, "delete NativeDataSource:" + dataSourcePtr + ",sourceMap.size:" + sourceMap.size());
                    break;
                default:
                    break;
            }
        }
    }

    private static DeleteHandler handler;

    static {
        HandlerThread t = new HandlerThread("NativeDataSource");
        t.start();
        handler = new DeleteHandler(t.getLooper());
    }

    //called from native
    private static void postMessageFromNative(int what, long param) {
        Message msg = handler.obtainMessage(what);
        msg.obj = param;
        handler.sendMessage(msg);
    }

    public NativeDataSource(String filePath) {
        nativeDataSourcePtr = nativeCreateDataSource();
       decrypt = new NativeDecrypt();
        nativeSetDecryptContext(nativeDataSourcePtr,decrypt.getHandle());
        nativeSetFilePath(nativeDataSourcePtr, filePath);
        sourceMap.put(nativeDataSourcePtr, this);
        Logger.debug(TAG, "new NativeDataSource:" + nativeDataSourcePtr + ",sourceMap.size:" + sourceMap.size());
    }

    public long getDataSourceProtocol(){
        return nativeGetDataSourceProtocolPtr(nativeDataSourcePtr);
    }

    private void release() {
         decrypt.delete();
        decrypt = null;
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
    }


    private native static void nativeDeleteDataSource(long dsurcePtr);

    private native static long nativeCreateDataSource();

    private native static void nativeSetDecryptContext(long dsurcePtr, long decrpytContext);
    private native static void nativeSetFilePath(long dsurcePtr, String filePath);

    private native static long nativeGetDataSourceProtocolPtr(long dsurcePtr);
}
