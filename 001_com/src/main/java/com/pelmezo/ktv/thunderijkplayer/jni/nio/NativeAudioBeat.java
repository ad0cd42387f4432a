/*
 * Singleton bridge for beat analysis results from native code to a Java NIOAudioCallback.
 * isAvailable always returns false, so the constructor never loads the native library or calls
 * nativeInit, and it leaves audioCallback at 0 and eventHandler null. As a result,
 * postEventFromNative returns early and reset never calls into native code. In the enabled branch,
 * native events carry a float array in a Bundle, and the handler thread passes that array to
 * onBeatsGet along with arg1.
 */
package com.pelmezo.ktv.thunderijkplayer.jni.nio;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.Keep;

import com.pelmezo.ktv.thunderijkplayer.mediaplayer.callback.NIOAudioCallback;

@Keep
public class NativeAudioBeat {
    private static class BeatInstanceHolder {
        private final static NativeAudioBeat instance = new NativeAudioBeat();
    }

    public static NativeAudioBeat getInstance() {
        return BeatInstanceHolder.instance;
    }

    public static boolean isAvailable() {
        return false;
    }

    private long audioCallback = 0;

    private static final int EVENT_TYPE_GET_BEAT = 1;

    public static class BeatEventHandler extends Handler {

        public BeatEventHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case EVENT_TYPE_GET_BEAT:
                    NativeAudioBeat opener = (NativeAudioBeat) msg.obj;
                    // Events are discarded while no callback is set. A message posted without a
                    // float array still reaches onBeatsGet, with a null result, because getData
                    // supplies an empty Bundle.
                    if (opener.nioAudioCallback == null) return;

                    Bundle bundle = msg.getData();
                    if (bundle == null) return;

                    float[] result = bundle.getFloatArray("result");
                    opener.nioAudioCallback.onBeatsGet(result, msg.arg1);
                    break;
                default:
                    break;
            }
        }
    }

    private static void postEventFromNative(Object weakThiz, int what, int arg1, int arg2, Object obj) {
        if (weakThiz instanceof NativeAudioBeat) {
            NativeAudioBeat opener = (NativeAudioBeat) weakThiz;
            BeatEventHandler eventHandler = opener.eventHandler;
            if (eventHandler == null) {
                return;
            }
            // The handler receives the wrapper itself as msg.obj. A float array payload is placed
            // in a Bundle under "result"; any other payload type sends the message with no data.
            Message message = eventHandler.obtainMessage(what, arg1, arg2, weakThiz);
            if (obj instanceof float[]) {
                Bundle b = new Bundle();
                float[] result = (float[]) obj;

                b.putFloatArray("result", result);
                message.setData(b);
            }
            eventHandler.sendMessage(message);
        }
    }

    /**
     * A buffer of 1024 floats handed to native code at init; Java never reads it.
     */
    private float[] result = new float[1024];

    private NativeAudioBeat() {
        if (isAvailable()) {
            System.loadLibrary("nio_beat_core");
            nativeInit(this, result);
            audioCallback = nativeGetCallback();
            HandlerThread t = new HandlerThread("NativeAudioBeat");
            t.start();
            eventHandler = new BeatEventHandler(t.getLooper());
        }
    }

    private BeatEventHandler eventHandler = null;

    private NIOAudioCallback nioAudioCallback = null;

    public void setNIOAudioCallback(NIOAudioCallback nioAudioCallback) {
        this.nioAudioCallback = nioAudioCallback;
    }

    public long getAudioCallback() {
        return audioCallback;
    }

    public void reset() {
        if (audioCallback != 0) {
            nativeReset();
        }
    }

    private static native void nativeInit(Object thiz, float[] result);

    private native long nativeGetCallback();

    private native void nativeReset();
}
