/*
 * Process-wide singleton that bridges native audio callbacks to a Java PlayAudioCallback. On first
 * use it registers itself and a four-int scratch array with native code, records the native
 * callback pointer as both the default and the current one, and starts a handler thread. Native
 * code calls postEventFromNative with either raw audio data or a format update. The handler thread
 * then stores the new AudioInfo and forwards the data or format to the registered callback.
 * Callers can swap in a custom native callback pointer, restore the default, and push a resample
 * rate and channel count to native code.
 */
package com.pelmezo.ktv.thunderijkplayer.jni;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.pelmezo.android.stb.util.log.Logger;
import com.pelmezo.ktv.thunderijkplayer.mediaplayer.callback.PlayAudioCallback;

public class NativePlayerAudioCallback {
    public static final String TAG = "NativePlayerAudioCallback";

    private static final int EVENT_TYPE_GET_AUDIO_DATA = 1;
    private static final int EVENT_TYPE_UPDATE_AUDIO_INFO = 2;

    /**
     * Positions inside the four-int array that native code fills for a format update.
     */
    public static final int AUDIO_INFO_INDEX_SAMPLE_RATE  = 0;
    public static final int AUDIO_INFO_INDEX_CHANNEL  = 1;
    public static final int AUDIO_INFO_INDEX_SAMPLE_BYTE  = 2;
    public static final int AUDIO_INFO_INDEX_SAMPLE_TYPE  = 3;

    public static final int AUDIO_INFO_NUM = 4;

    private static class InstanceHolder {
        private final static NativePlayerAudioCallback instance = new NativePlayerAudioCallback();
    }

    public static NativePlayerAudioCallback getInstance() {
        return InstanceHolder.instance;
    }

    private final AudioEventHandler eventHandler;
    private final int[] audioInfoArray = new int[AUDIO_INFO_NUM];
    private AudioInfo audioInfo;
    private boolean enable = false;
    private PlayAudioCallback playAudioCallback = null;

    /**
     * Checks the device ABIs from Build.SUPPORTED_ABIS. It returns true as soon as any of them is
     * arm64-v8a, armeabi-v7a or x86_64, and false for any other set, such as x86 alone.
     */
    public static boolean isAvailable() {
        for (String abi : Build.SUPPORTED_ABIS) {
            Logger.debug(TAG, "supportedAbi:" + abi);
            if (abi.equals("arm64-v8a") || abi.equals("armeabi-v7a")|| abi.equals("x86_64")) {
                return true;
            }
        }
        return false;
    }
    public static class AudioEventHandler extends Handler {
        private NativePlayerAudioCallback owner;

        public AudioEventHandler(NativePlayerAudioCallback owner, Looper looper) {
            super(looper);
            this.owner = owner;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Runs on the handler thread. buff and the index in arg1 are passed through
                // unchanged, and the data is dropped when no callback is set.
                case EVENT_TYPE_GET_AUDIO_DATA:
                    byte[]  buff = (byte[]) msg.obj;
                    int index = msg.arg1;
                    if (owner.playAudioCallback!=null){
                        owner.playAudioCallback.onAudioDataUpdate(buff,index);
                    }
                  break;
                case EVENT_TYPE_UPDATE_AUDIO_INFO:
                    // The format is stored even when no callback is set, so getAudioInfo reflects
                    // the latest update.
                    owner.audioInfo =(AudioInfo) msg.obj;
                    if (owner.playAudioCallback!=null){
                        owner.playAudioCallback.onAudioInfoChanged(owner.audioInfo);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private static void postEventFromNative(Object weakThiz, int what, int arg1, int arg2, Object audioInfo) {
        if (weakThiz instanceof NativePlayerAudioCallback) {
            NativePlayerAudioCallback player = (NativePlayerAudioCallback) weakThiz;
            AudioEventHandler eventHandler = player.eventHandler;
            if (eventHandler == null) {
                return;
            }
            Message message;

            // Format updates arrive as an int array in index order and are copied into a new
            // AudioInfo on the native caller's thread before queueing. For example, {48000, 2, 2,
            // 1} gives 48 kHz stereo with 2-byte int samples.
            if (what==EVENT_TYPE_UPDATE_AUDIO_INFO){
                int[] audioInfoArray = (int[]) audioInfo;
                message = eventHandler.obtainMessage(what, arg1, arg2, new AudioInfo(audioInfoArray[0], audioInfoArray[1], audioInfoArray[2], audioInfoArray[3]));
            }else {
                message = eventHandler.obtainMessage(what, arg1, arg2, audioInfo);
            }
            eventHandler.sendMessage(message);
        }
    }

    private NativePlayerAudioCallback() {
        nativeInit(this,audioInfoArray);
        // Both fields start at the native default callback, so clearCustomNativePlayAudioCallback
        // can restore it later.
        nativePlayAudioCallback =  defaultPlayAudioCallback = nativeGetCallback();
        HandlerThread t = new HandlerThread("NativeAudioBeat");
        t.start();
        eventHandler = new AudioEventHandler(this, t.getLooper());
    }

    private long  defaultPlayAudioCallback;
    private long  nativePlayAudioCallback;

    public long getNativePlayAudioCallback() {
        return nativePlayAudioCallback;
    }
    public void setCustomNativePlayAudioCallback(long nativePlayAudioCallback) {
        this.nativePlayAudioCallback = nativePlayAudioCallback;
    }
    public void clearCustomNativePlayAudioCallback() {
        this.nativePlayAudioCallback = defaultPlayAudioCallback ;
    }

    public AudioInfo getAudioInfo() {
        return audioInfo;
    }

    public boolean isEnable() {
        return enable;
    }

    /**
     * Only stores the flag; nothing in this class reads it.
     */
    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setPlayAudioCallback(PlayAudioCallback playAudioCallback) {
        this.playAudioCallback = playAudioCallback;
    }

    private static native void nativeInit(Object thiz, int[] audioInfoArray);
    private native long nativeGetCallback();

    public void setResampleRate(int sampleRate){
        nativeSetResampleRate(sampleRate);
    }
    private native static void nativeSetResampleRate(int sampleRate);
    public void setChannelCount(int channelCount){
        nativeSetChannelCount(channelCount);
    }
    private native static void nativeSetChannelCount(int channelCount);
}
