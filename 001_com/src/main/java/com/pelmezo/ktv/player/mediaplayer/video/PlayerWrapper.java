package com.pelmezo.ktv.player.mediaplayer.video;

import android.graphics.Rect;
import android.view.Surface;

import com.pelmezo.android.stb.util.model.DownloadBean;
import com.pelmezo.android.stb.util.model.SurfaceFrameInfo;
import com.pelmezo.ktv.MediaPlayStatePaused;
import com.pelmezo.ktv.OnBufferingUpdateListener;
import com.pelmezo.ktv.OnCompletionListener;
import com.pelmezo.ktv.OnPreparedListener;
import com.pelmezo.ktv.OnRunningListener;
import com.pelmezo.ktv.OnSeekCompleteListener;
import com.pelmezo.ktv.OnStopListener;
import com.pelmezo.ktv.ThunderPlayerBase;
import com.pelmezo.ktv.thunderijkplayer.mediaplayer.ThunderMediaPlayer;
import com.pelmezo.ktv.thunderijkplayer.mediaplayer.callback.NIOAudioCallback;
import com.pelmezo.ktv.thunderjni.media.KtvPlayer;

import java.util.ArrayList;
import java.util.List;

import mediasource.DownloadInfoCallback;
import mediasource.SourceTypeResolver;

/**
 * The IMediaPlayer that createPlayer hands out. It drives the engine of the SDK's player type:
 * a ThunderMediaPlayer (IJK, and MediaPlayer) or a HisiPlayer (HISI), and turns the engine's
 * events into the IMediaPlayer listeners.
 */
class PlayerWrapper implements IMediaPlayer {
    final Object engine;
    private final ThunderMediaPlayer ijk;
    private final HisiPlayer hisi;
    private final int marker;
    private final boolean enableCache;

    SurfaceChangeCallback surfaceCallback;
    final Rect tvRect = new Rect(0, 0, 0, 0);
    final Rect vgaRect = new Rect(0, 0, 0, 0);

    private boolean cpuOptimize;
    private int pcmMaxDb;
    private int pcmMinDb;
    private float pcmStepDb;
    private boolean changeVolByPcm;
    private boolean customVolByPcm;

    private boolean mute;
    private int volumeBeforeMute;
    private boolean loop;
    private volatile boolean videoRunning;
    private OnDataUnderloadedListener onDataUnderloadedListener;
    private OnAudioCompleteListener onAudioCompleteListener;

    PlayerWrapper(int playerType, int marker, boolean enableCache) {
        this.marker = marker;
        this.enableCache = enableCache;
        if (playerType == FactoryMediaPlayer.PLAYER_HISI) {
            hisi = new HisiPlayer(marker);
            ijk = null;
            engine = hisi;
        } else {
            ijk = new ThunderMediaPlayer(marker, false);
            hisi = null;
            engine = ijk;
        }
    }

    static void setRect(Rect rect, int x, int y, int w, int h) {
        rect.set(x, y, x + w, y + h);
    }

    void setCpuOptimize(boolean optimize) {
        cpuOptimize = optimize;
    }

    void setChangeVolByPcm(int maxDb, int minDb, float stepDb) {
        pcmMaxDb = maxDb;
        pcmMinDb = minDb;
        pcmStepDb = stepDb;
    }

    void setChangeVolByPcmEnabled(boolean enabled) {
        changeVolByPcm = enabled;
    }

    void setCustomVolByPcm(boolean enabled, int minDb) {
        customVolByPcm = enabled;
        pcmMinDb = minDb;
    }

    boolean isCpuOptimize() {
        return cpuOptimize;
    }

    boolean isChangeVolByPcm() {
        return changeVolByPcm;
    }

    boolean isCustomVolByPcm() {
        return customVolByPcm;
    }

    int getPcmMaxDb() {
        return pcmMaxDb;
    }

    int getPcmMinDb() {
        return pcmMinDb;
    }

    float getPcmStepDb() {
        return pcmStepDb;
    }

    /**
     * Stops the engine and lets it go; createPlayer may then hand out the marker again.
     */
    void release() {
        if (hisi != null) {
            hisi.stop();
            hisi.reset();
        } else {
            ijk.stop();
            ijk.reset();
        }
    }

    private void setIjkSource(String path, DownloadBean bean) {
        ijk.setDataSource(new DownloadInfoCallback(path, SourceTypeResolver.resolve(path), bean));
    }

    @Override
    public void setDataSource(String path) {
        if (hisi != null) {
            hisi.setDataSource(path);
        } else {
            setIjkSource(path, null);
        }
    }

    @Override
    public void setDataSource(int locMode, String path) {
        setDataSource(path);
    }

    @Override
    public void setDataSource(String path, String audioDeviceId) {
        setDataSource(path);
    }

    @Override
    public void setDataSourceUrl(String path) {
        setDataSource(path);
    }

    @Override
    public void setDataSource(ArrayList<String> paths) {
        setDataSource(paths, null, null);
    }

    @Override
    public void setDataSource(ArrayList<String> paths, ArrayList<String> audioDeviceIds, int[] trackIds) {
        if (paths == null || paths.isEmpty()) {
            return;
        }
        if (hisi != null) {
            hisi.setDataSource(paths, trackIds);
        } else {
            setIjkSource(paths.get(0), null);
        }
    }

    @Override
    public void setDataSource(String originPath, DownloadBean downloadBean) throws Exception {
        if (hisi != null) {
            hisi.setDataSource(originPath);
        } else {
            if (downloadBean != null && enableCache) {
                downloadBean.playWithDownload = true;
            }
            setIjkSource(originPath, downloadBean);
        }
    }

    @Override
    public void setSurface(int widthMax, int heightMax, Surface surface) {
        if (ijk != null) {
            ijk.setDefaultBufferSize(widthMax, heightMax);
        }
        setSurface(surface);
    }

    @Override
    public void setSurface(Surface surface) {
        if (ijk != null) {
            ijk.setSurface(surface);
        }
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        videoRunning = false;
        if (hisi != null) hisi.prepareAsync();
        else ijk.prepareAsync();
    }

    @Override
    public void start() throws IllegalStateException {
        if (hisi != null) hisi.start();
        else ijk.start();
    }

    @Override
    public void stop() throws IllegalStateException {
        videoRunning = false;
        if (hisi != null) hisi.stop();
        else ijk.stop();
    }

    @Override
    public boolean pause() throws IllegalStateException {
        return hisi != null ? hisi.pause() : ijk.pause();
    }

    @Override
    public void resume() throws IllegalStateException {
        if (hisi != null) hisi.resume();
        else ijk.resume();
    }

    @Override
    public int getDecoderID() {
        return marker;
    }

    @Override
    public int getPlayerID() {
        return hisi != null ? hisi.getPlayerID() : marker;
    }

    @Override
    public boolean isPaused() {
        return hisi != null ? hisi.isPaused() : ijk.iThunderPlayer instanceof MediaPlayStatePaused;
    }

    @Override
    public long getCurPosition() {
        return hisi != null ? hisi.getCurPosition() : ijk.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return hisi != null ? hisi.getDuration() : ijk.getDuration();
    }

    @Override
    public boolean isPlaying() {
        return hisi != null ? hisi.isPlaying() : ijk.isPlaying();
    }

    @Override
    public void reset() {
        videoRunning = false;
        if (hisi != null) hisi.reset();
        else ijk.reset();
    }

    @Override
    public void setVolume(int volume) {
        if (mute) {
            volumeBeforeMute = volume;
            return;
        }
        if (hisi != null) hisi.setVolume(volume);
        else ijk.setVolume(volume);
    }

    @Override
    public int getVolume() {
        if (mute) {
            return volumeBeforeMute;
        }
        return hisi != null ? hisi.getVolume() : ijk.volume;
    }

    @Override
    public void setAudioRemoteSampleRate(int sampleRate) {
        if (ijk != null) {
            ijk.setAudioRemoteSampleRate(sampleRate);
        }
    }

    @Override
    public boolean setMute(boolean mute) {
        if (hisi != null) {
            return hisi.setMute(mute);
        }
        if (mute == this.mute) {
            return true;
        }
        if (mute) {
            volumeBeforeMute = ijk.volume;
            ijk.setVolume(0);
        } else {
            ijk.setVolume(volumeBeforeMute);
        }
        this.mute = mute;
        return true;
    }

    @Override
    public boolean isMute() {
        return hisi != null ? hisi.isMute() : mute;
    }

    /**
     * Seeks to a percentage (0 to 100) of the song; the HISI player takes seconds.
     */
    @Override
    public void seek(float seekPercent) {
        if (hisi != null) {
            hisi.seek(hisi.getDuration() / 1000f * seekPercent / 100f);
        } else {
            ijk.seek((long) (ijk.getDuration() * seekPercent / 100f));
        }
    }

    @Override
    public void setToneValue(int value) {
        if (hisi != null) hisi.setToneValue(value);
        else ijk.setTone(value);
    }

    @Override
    public void setOnPreparedListener(final OnPreparedListener listener) {
        if (hisi != null) {
            hisi.setOnPreparedListener(listener == null ? null : new com.pelmezo.ktv.thunderjni.media.OnPreparedListener() {
                @Override
                public void onPrepared(KtvPlayer player) {
                    listener.onPrepared(PlayerWrapper.this);
                }
            });
        } else {
            ijk.setOnPreparedListener(listener == null ? null : new com.pelmezo.ktv.OnPreparedListener() {
                @Override
                public void onPrepared(ThunderPlayerBase player) {
                    listener.onPrepared(PlayerWrapper.this);
                }
            });
        }
    }

    @Override
    public void setOnCompletionListener(final OnCompletionListener listener) {
        if (hisi != null) {
            hisi.setOnCompletionListener(listener == null ? null : new com.pelmezo.ktv.thunderjni.media.OnCompletionListener() {
                @Override
                public void onCompletion(KtvPlayer player) {
                    listener.onCompletion(PlayerWrapper.this);
                }
            });
        } else {
            ijk.setOnCompletionListener(listener == null ? null : new com.pelmezo.ktv.OnCompletionListener() {
                @Override
                public void onCompletion(ThunderPlayerBase player) {
                    if (loop) {
                        ijk.start();
                        return;
                    }
                    videoRunning = false;
                    listener.onCompletion(PlayerWrapper.this);
                }
            });
        }
    }

    @Override
    public void setOnErrorListener(final OnErrorListener listener) {
        if (hisi != null) {
            hisi.setOnErrorListener(listener == null ? null : new com.pelmezo.ktv.thunderjni.media.OnErrorListener() {
                @Override
                public boolean onError(KtvPlayer player, int what, int extra) {
                    return listener.onError(PlayerWrapper.this, what, extra);
                }
            });
        } else {
            ijk.onErrorListener = listener == null ? null : new ThunderPlayerBase.OnErrorListener() {
                @Override
                public boolean onError(ThunderPlayerBase player, int what, int extra) {
                    videoRunning = false;
                    return listener.onError(PlayerWrapper.this, what, extra);
                }
            };
        }
    }

    @Override
    public void setOnBufferingUpdateListener(final OnBufferingUpdateListener listener) {
        if (ijk != null) {
            ijk.setOnBufferingUpdateListener(listener == null ? null : new com.pelmezo.ktv.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(ThunderPlayerBase player, int percent) {
                    listener.onBufferingUpdate(PlayerWrapper.this, percent);
                }
            });
        }
    }

    @Override
    public void setOnSeekCompleteListener(final OnSeekCompleteListener listener) {
        if (hisi != null) {
            hisi.setOnSeekCompleteListener(listener == null ? null : new com.pelmezo.ktv.thunderjni.media.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(KtvPlayer player) {
                    listener.onSeekComplete(PlayerWrapper.this);
                }
            });
        } else {
            ijk.setOnSeekCompleteListener(listener == null ? null : new com.pelmezo.ktv.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(ThunderPlayerBase player) {
                    listener.onSeekComplete(PlayerWrapper.this);
                }
            });
        }
    }

    @Override
    public void setOnAudioCompleteListener(final OnAudioCompleteListener listener) {
        onAudioCompleteListener = listener;
        if (hisi != null) {
            hisi.setOnAudioCompleteListener(listener == null ? null : new com.pelmezo.ktv.thunderjni.media.OnAudioCompleteListener() {
                @Override
                public void onAudioComplete(KtvPlayer player) {
                    listener.onAudioComplete(PlayerWrapper.this);
                }
            });
        }
    }

    @Override
    public String getLyricString() {
        return hisi != null ? hisi.getLyricString() : ijk.getLyrics();
    }

    @Override
    public boolean setAudioChannelMode(int audioMode) {
        if (hisi != null) {
            return hisi.setAudioChannelMode(audioMode);
        }
        ijk.audioChannel = audioMode;
        ThunderPlayerBase state = ijk.iThunderPlayer;
        ThunderPlayerBase chain = state != null ? state.iThunderPlayer : null;
        if (chain != null && chain.iThunderPlayer instanceof com.pelmezo.ktv.AudioChannelPlayer) {
            ((com.pelmezo.ktv.AudioChannelPlayer) chain.iThunderPlayer).setAudioChannel(audioMode);
            return true;
        }
        return false;
    }

    @Override
    public void setAudioStreamType(int type) {
        if (ijk != null) {
            ijk.setAudioStreamType(type);
        }
    }

    @Override
    public boolean selectAudioStream(int pos) {
        return hisi != null && hisi.selectAudioStream(pos);
    }

    @Override
    public int getAudioStreamCount() {
        return hisi != null ? hisi.getAudioStreamCount() : 1;
    }

    @Override
    public boolean setIsLoop(boolean isLoop) {
        if (hisi != null) {
            return hisi.setIsLoop(isLoop);
        }
        loop = isLoop;
        return true;
    }

    @Override
    public boolean getIsLoop() {
        return hisi != null ? hisi.getIsLoop() : loop;
    }

    @Override
    public boolean isPlayingAudio() {
        return hisi != null ? hisi.isPlayAudio() : ijk.isPlayAudio();
    }

    @Override
    public void notifyRefreshSurface() {
        if (ijk != null) ijk.notifyRefreshSurface();
    }

    @Override
    public void setVideoDelayTime(int nVideoDelayTime) {
        if (ijk != null) ijk.setVideoDelayTime(nVideoDelayTime);
    }

    @Override
    public void setSpeed(float speed) {
        if (ijk != null) ijk.setSpeed(speed);
    }

    @Override
    public void setTinyAlsaOpen(boolean isTinyalsaOpen) {
        if (ijk != null) ijk.setTinyAlsaOpen(isTinyalsaOpen);
    }

    @Override
    public void setDefaultBufferSize(int min, int max) {
        if (ijk != null) ijk.setDefaultBufferSize(min, max);
    }

    @Override
    public void setOnCacheDownloadListener(OnCacheDownloadListener listener) {
        if (ijk != null) ijk.onCacheDownloadListener = listener;
    }

    @Override
    public void setNIOAudioCallback(boolean isEnable, NIOAudioCallback niOAudioCallback) {
        if (ijk != null) ijk.setNIOAudioCallback(isEnable, niOAudioCallback);
    }

    @Override
    public void setClearWhenStop(boolean clearWhenStop) {
        if (ijk != null) ijk.setClearWhenStop(clearWhenStop);
    }

    @Override
    public void setVGAWindow(int x, int y, int w, int h, boolean visible, int level, int orientation) {
        setRect(vgaRect, x, y, w, h);
        if (hisi != null) {
            hisi.setVGAWindow(x, y, w, h, visible, level, orientation);
        }
        if (surfaceCallback != null) {
            surfaceCallback.onVGASurfaceChange(x, y, w, h, visible);
        }
    }

    @Override
    public void setTVWindow(int x, int y, int w, int h, boolean visible, int level, int orientation) {
        setRect(tvRect, x, y, w, h);
        if (hisi != null) {
            hisi.setTVWindow(x, y, w, h, visible, level, orientation);
        }
        if (surfaceCallback != null) {
            surfaceCallback.onTVSurfaceChange(x, y, w, h, visible);
        }
    }

    @Override
    public void showDreamLand(String dreamLandPath) {
        FactoryMediaPlayer.getInstance().showDreamLand(dreamLandPath);
    }

    @Override
    public void hideDreamLand() {
        FactoryMediaPlayer.getInstance().hideDreamLand();
    }

    @Override
    public void addSurfaceFrame(SurfaceFrameInfo surfaceFrameInfo) {
        if (ijk != null) ijk.addSurfaceFrame(surfaceFrameInfo);
    }

    @Override
    public void removeSurfaceFrame(SurfaceFrameInfo surfaceFrameInfo) {
        if (ijk != null) ijk.removeSurfaceFrame(surfaceFrameInfo);
    }

    @Override
    public List<SurfaceFrameInfo> getSurfaceFrameList() {
        return ijk != null ? ijk.getSurfaceFrameList() : new ArrayList<SurfaceFrameInfo>();
    }

    @Override
    public void showFrameSurfaces(List<SurfaceFrameInfo> surfaceFrameList) {
        if (ijk != null) ijk.setFramesSurfaces(surfaceFrameList);
    }

    @Override
    public void removeFrameSurfaces() {
        if (ijk != null) ijk.clearFramesSurfaces();
    }

    @Override
    public byte[] getAudioLyrics() {
        return hisi != null ? hisi.getAudioLyrics() : ijk.getLyricBytes();
    }

    @Override
    public String getPlayingSongServerIp() {
        return hisi != null ? hisi.getPlayingSongServerIp() : ijk.getPlayingSongServerIp();
    }

    @Override
    public void setOnDataUnderloadedListener(OnDataUnderloadedListener listener) {
        onDataUnderloadedListener = listener;
    }

    @Override
    public void setOnVideoRunningListener(final OnVideoRunningListener listener) {
        if (hisi != null) {
            hisi.setOnVideoRunningListener(listener == null ? null : new com.pelmezo.ktv.thunderjni.media.OnVideoRunningListener() {
                @Override
                public void onVideoRunning(KtvPlayer player) {
                    listener.onVideoRunning(PlayerWrapper.this);
                }
            });
        } else {
            ijk.setOnRunningListener(new OnRunningListener() {
                @Override
                public void onRunning(ThunderPlayerBase player) {
                    videoRunning = true;
                    if (listener != null) {
                        listener.onVideoRunning(PlayerWrapper.this);
                    }
                }
            });
        }
    }

    @Override
    public void setOnVideoStoppedListener(final OnVideoStoppedListener listener) {
        if (hisi != null) {
            hisi.setOnVideoStoppedListener(listener == null ? null : new com.pelmezo.ktv.thunderjni.media.OnVideoStoppedListener() {
                @Override
                public void onVideoStopped(KtvPlayer player) {
                    listener.onVideoStopped(PlayerWrapper.this);
                }
            });
        } else {
            ijk.setOnStopListener(listener == null ? null : new OnStopListener() {
                @Override
                public void onStop(ThunderPlayerBase player) {
                    listener.onVideoStopped(PlayerWrapper.this);
                }
            });
        }
    }

    @Override
    public void setOnInfoListener(final OnInfoListener listener) {
        if (hisi != null) {
            hisi.setOnInfoListener(listener == null ? null : new com.pelmezo.ktv.thunderjni.media.OnInfoListener() {
                @Override
                public void onInfo(KtvPlayer player, int what, int extra, String msg) {
                    listener.onInfo(PlayerWrapper.this, what, extra);
                }
            });
        } else {
            ijk.mInfoListener = listener == null ? null : new ThunderPlayerBase.OnInfoListener() {
                @Override
                public void onInfo(ThunderPlayerBase player, int what, int extra, String msg) {
                    listener.onInfo(PlayerWrapper.this, what, extra);
                }
            };
        }
    }

    @Override
    public boolean isVideoRunning() {
        return hisi != null ? hisi.isVideoRunning() : videoRunning;
    }

    @Override
    public void changeBGVideo(String path) {
        if (ijk != null) ijk.changeBGVideo(path);
    }

    @Override
    public boolean isSongCanChangeAudioChannel() {
        return hisi != null ? hisi.getAudioStreamCount() > 0 : isPlayingAudio() || ijk.getDuration() > 0;
    }
}
