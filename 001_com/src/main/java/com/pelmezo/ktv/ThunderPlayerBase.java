package com.pelmezo.ktv;

import android.view.Surface;
import android.view.SurfaceHolder;

import com.pelmezo.android.stb.util.model.SurfaceFrameInfo;
import com.pelmezo.ktv.player.mediaplayer.video.IMediaPlayer;
import com.pelmezo.ktv.thunderijkplayer.mediaplayer.callback.NIOAudioCallback;

import java.util.ArrayList;
import java.util.List;

import mediasource.DownloadInfoCallback;

/**
 * Base of the IJK player chain. Each player keeps the settings it is given and hands every call
 * on to the player it wraps (iThunderPlayer): ThunderMediaPlayer → its current MediaPlayState →
 * the engine player that the state is bound to.
 */
public class ThunderPlayerBase {

    /**
     * An error with its codes, reported with the player that raised it.
     */
    public interface OnErrorListener {
        boolean onError(ThunderPlayerBase player, int what, int extra);
    }

    public interface OnInfoListener {
        void onInfo(ThunderPlayerBase player, int what, int extra, String msg);
    }

    public ThunderPlayerBase iThunderPlayer;

    public int audioChannel;
    public int volume = 100;
    public int videoDelayTime;
    public int audioRemoteSampleRate;
    public boolean isTinyAlsaOpen;
    public Surface surface;
    public List<SurfaceFrameInfo> mSurfaces;
    public Surface mSecondSurface;
    public boolean isClearWhenStop;
    public int bufWidth;
    public int bufHeight;
    public int audioStreamType;
    public boolean openNIOAudioCallback;
    public NIOAudioCallback nioAudioCallback;
    public float speed = 1.0f;
    public DownloadInfoCallback mediaSource;
    public IMediaPlayer.OnCacheDownloadListener onCacheDownloadListener;

    public OnBufferingUpdateListener onBufferingUpdateListener;
    public OnCompletionListener onCompletionListener;
    public OnErrorListener onErrorListener;
    public OnInfoListener mInfoListener;
    public OnPreparedListener onPreparedListener;
    public OnRunningListener onRunningListener;
    public OnSeekCompleteListener onSeekCompleteListener;
    public OnStopListener onStopListener;

    /**
     * The engine chain for a source type: a LyricPlayer over the native IJK engine. Types 1 (file)
     * and 2 (udp) and the rest each get their own engine instance.
     */
    public static ThunderPlayerBase createThunderPlayer(int type, boolean useGl) {
        return new LyricPlayer(new AudioChannelPlayer(type));
    }

    public String getName() {
        return getClass().getSimpleName();
    }

    public void changeBGVideo(String path) {
        if (iThunderPlayer != null) {
            iThunderPlayer.changeBGVideo(path);
        }
    }

    public void clearFramesSurfaces() {
        mSurfaces = null;
        if (iThunderPlayer != null) {
            iThunderPlayer.clearFramesSurfaces();
        }
    }

    public long getCurrentPosition() {
        return iThunderPlayer != null ? iThunderPlayer.getCurrentPosition() : 0;
    }

    public long getDuration() {
        return iThunderPlayer != null ? iThunderPlayer.getDuration() : 0;
    }

    public int getAudioChannelStatus() {
        return iThunderPlayer != null ? iThunderPlayer.getAudioChannelStatus() : audioChannel;
    }

    public boolean isPlaying() {
        return iThunderPlayer != null && iThunderPlayer.isPlaying();
    }

    public boolean pause() {
        return iThunderPlayer != null && iThunderPlayer.pause();
    }

    public void prepareAsync() {
        if (iThunderPlayer != null) {
            iThunderPlayer.prepareAsync();
        }
    }

    public void reset() {
        if (iThunderPlayer != null) {
            iThunderPlayer.reset();
        }
    }

    public void resume() {
        if (iThunderPlayer != null) {
            iThunderPlayer.resume();
        }
    }

    public void seek(long time) {
        if (iThunderPlayer != null) {
            iThunderPlayer.seek(time);
        }
    }

    public void start() {
        if (iThunderPlayer != null) {
            iThunderPlayer.start();
        }
    }

    public void stop() {
        if (iThunderPlayer != null) {
            iThunderPlayer.stop();
        }
    }

    public void setDataSource(DownloadInfoCallback source) {
        mediaSource = source;
        if (iThunderPlayer != null) {
            iThunderPlayer.setDataSource(source);
        }
    }

    public void setVolume(int volume) {
        this.volume = volume;
        if (iThunderPlayer != null) {
            iThunderPlayer.setVolume(volume);
        }
    }

    public void setVideoDelayTime(int time) {
        videoDelayTime = time;
        if (iThunderPlayer != null) {
            iThunderPlayer.setVideoDelayTime(time);
        }
    }

    public void setAudioRemoteSampleRate(int rate) {
        audioRemoteSampleRate = rate;
        if (iThunderPlayer != null) {
            iThunderPlayer.setAudioRemoteSampleRate(rate);
        }
    }

    public void setTinyAlsaOpen(boolean open) {
        isTinyAlsaOpen = open;
        if (iThunderPlayer != null) {
            iThunderPlayer.setTinyAlsaOpen(open);
        }
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
        if (iThunderPlayer != null) {
            iThunderPlayer.setSurface(surface);
        }
    }

    public void setSecondSurface(Surface secondSurface, SurfaceHolder holder) {
        mSecondSurface = secondSurface;
        if (iThunderPlayer != null) {
            iThunderPlayer.setSecondSurface(secondSurface, holder);
        }
    }

    public void setFramesSurfaces(List<SurfaceFrameInfo> list) {
        mSurfaces = list;
        if (iThunderPlayer != null) {
            iThunderPlayer.setFramesSurfaces(list);
        }
    }

    public void addSurfaceFrame(SurfaceFrameInfo frame) {
        if (iThunderPlayer != null) {
            iThunderPlayer.addSurfaceFrame(frame);
        }
    }

    public void removeSurfaceFrame(SurfaceFrameInfo frame) {
        if (iThunderPlayer != null) {
            iThunderPlayer.removeSurfaceFrame(frame);
        }
    }

    public List<SurfaceFrameInfo> getSurfaceFrameList() {
        return iThunderPlayer != null ? iThunderPlayer.getSurfaceFrameList() : new ArrayList<SurfaceFrameInfo>();
    }

    public void notifyRefreshSurface() {
        if (iThunderPlayer != null) {
            iThunderPlayer.notifyRefreshSurface();
        }
    }

    public void setClearWhenStop(boolean clear) {
        isClearWhenStop = clear;
        if (iThunderPlayer != null) {
            iThunderPlayer.setClearWhenStop(clear);
        }
    }

    public void setDefaultBufferSize(int width, int height) {
        bufWidth = width;
        bufHeight = height;
        if (iThunderPlayer != null) {
            iThunderPlayer.setDefaultBufferSize(width, height);
        }
    }

    public void setAudioStreamType(int type) {
        audioStreamType = type;
        if (iThunderPlayer != null) {
            iThunderPlayer.setAudioStreamType(type);
        }
    }

    public void setNIOAudioCallback(boolean enable, NIOAudioCallback callback) {
        openNIOAudioCallback = enable;
        nioAudioCallback = callback;
        if (iThunderPlayer != null) {
            iThunderPlayer.setNIOAudioCallback(enable, callback);
        }
    }

    public void setSpeed(float speed) {
        this.speed = speed;
        if (iThunderPlayer != null) {
            iThunderPlayer.setSpeed(speed);
        }
    }

    public int setTone(int tone) {
        return iThunderPlayer != null ? iThunderPlayer.setTone(tone) : tone;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        onBufferingUpdateListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        mInfoListener = listener;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnRunningListener(OnRunningListener listener) {
        onRunningListener = listener;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        onSeekCompleteListener = listener;
    }

    public void setOnStopListener(OnStopListener listener) {
        onStopListener = listener;
    }
}
