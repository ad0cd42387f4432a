package com.pelmezo.ktv;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.pelmezo.android.stb.util.log.Logger;

import java.lang.ref.WeakReference;

import mediasource.DownloadInfoCallback;

/**
 * The IJK engine for one source type, in native code (loaded by IjkLibLoader). Native events
 * come back through postEventFromNative and reach the listeners on this player's own thread.
 */
public class AudioChannelPlayer extends ThunderPlayerBase {
    private static final int MEDIA_PREPARED = 1;
    private static final int MEDIA_PLAYBACK_COMPLETE = 2;
    private static final int MEDIA_BUFFERING_UPDATE = 3;
    private static final int MEDIA_SEEK_COMPLETE = 4;
    private static final int MEDIA_ERROR = 100;
    private static final int MEDIA_INFO = 200;

    private static int ijkLogLevel;
    private static boolean mediaCodecSync;

    private static HandlerThread eventThread;

    private final int type;
    private final long handle;
    private final Handler eventHandler;

    /**
     * All engines share one event thread; each player's events keep their order on it.
     */
    private static synchronized HandlerThread eventThread() {
        if (eventThread == null) {
            eventThread = new HandlerThread("AudioChannelPlayer");
            eventThread.start();
        }
        return eventThread;
    }

    public AudioChannelPlayer(int type) {
        this.type = type;
        eventHandler = new Handler(eventThread().getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                dispatch(msg.what, msg.arg1, msg.arg2, (String) msg.obj);
            }
        };
        handle = _create(new WeakReference<AudioChannelPlayer>(this), type, ijkLogLevel, mediaCodecSync);
    }

    public static void setIjkLogLevel(int level) {
        ijkLogLevel = level;
    }

    public static void setMediaCodecSync(boolean sync) {
        mediaCodecSync = sync;
    }

    @Override
    public String getName() {
        return "AudioChannelPlayer {" + type + "}";
    }

    private void dispatch(int what, int arg1, int arg2, String msg) {
        switch (what) {
            case MEDIA_PREPARED:
                if (onPreparedListener != null) onPreparedListener.onPrepared(this);
                break;
            case MEDIA_PLAYBACK_COMPLETE:
                if (onCompletionListener != null) onCompletionListener.onCompletion(this);
                break;
            case MEDIA_BUFFERING_UPDATE:
                if (onBufferingUpdateListener != null) onBufferingUpdateListener.onBufferingUpdate(this, arg1);
                break;
            case MEDIA_SEEK_COMPLETE:
                if (onSeekCompleteListener != null) onSeekCompleteListener.onSeekComplete(this);
                break;
            case MEDIA_ERROR:
                if (onErrorListener != null) onErrorListener.onError(this, arg1, arg2);
                break;
            case MEDIA_INFO:
                if (mInfoListener != null) mInfoListener.onInfo(this, arg1, arg2, msg);
                break;
            default:
                Logger.warn(getName(), "unknown event " + what);
        }
    }

    private static void postEventFromNative(Object ref, int what, int arg1, int arg2, Object obj) {
        AudioChannelPlayer player = (AudioChannelPlayer) ((WeakReference<?>) ref).get();
        if (player != null) {
            player.eventHandler.obtainMessage(what, arg1, arg2, obj).sendToTarget();
        }
    }

    @Override
    public void setDataSource(DownloadInfoCallback source) {
        mediaSource = source;
        String url = source.getMediaUrl() != null ? source.getMediaUrl().getUrl() : null;
        _setDataSource(handle, url);
    }

    @Override
    public void prepareAsync() {
        _prepareAsync(handle);
    }

    @Override
    public void start() {
        _start(handle);
    }

    @Override
    public boolean pause() {
        return _pause(handle);
    }

    @Override
    public void resume() {
        _start(handle);
    }

    @Override
    public void stop() {
        _stop(handle);
    }

    @Override
    public void reset() {
        _reset(handle);
    }

    @Override
    public void seek(long time) {
        _seek(handle, time);
    }

    @Override
    public boolean isPlaying() {
        return _isPlaying(handle);
    }

    @Override
    public long getCurrentPosition() {
        return _getCurrentPosition(handle);
    }

    @Override
    public long getDuration() {
        return _getDuration(handle);
    }

    @Override
    public void setVolume(int volume) {
        this.volume = volume;
        _setVolume(handle, volume);
    }

    @Override
    public int setTone(int tone) {
        return _setTone(handle, tone);
    }

    @Override
    public void setSpeed(float speed) {
        this.speed = speed;
        _setSpeed(handle, speed);
    }

    @Override
    public int getAudioChannelStatus() {
        return audioChannel;
    }

    public void setAudioChannel(int channel) {
        audioChannel = channel;
        _setAudioChannel(handle, channel);
    }

    /**
     * The native player goes with this object, as KtvPlayer's does.
     */
    @Override
    protected void finalize() throws Throwable {
        _release(handle);
        super.finalize();
    }

    private native long _create(Object ref, int type, int logLevel, boolean mediaCodecSync);

    private native void _release(long handle);

    private native void _setDataSource(long handle, String url);

    private native void _prepareAsync(long handle);

    private native void _start(long handle);

    private native boolean _pause(long handle);

    private native void _stop(long handle);

    private native void _reset(long handle);

    private native void _seek(long handle, long time);

    private native boolean _isPlaying(long handle);

    private native long _getCurrentPosition(long handle);

    private native long _getDuration(long handle);

    private native void _setVolume(long handle, int volume);

    private native int _setTone(long handle, int tone);

    private native void _setSpeed(long handle, float speed);

    private native void _setAudioChannel(long handle, int channel);
}
