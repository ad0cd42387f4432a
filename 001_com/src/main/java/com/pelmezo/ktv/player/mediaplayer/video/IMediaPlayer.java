/*
 * Declares the operations a player offers. It covers picking a source (one path, a URL, lists of
 * paths with audio device ids and track ids, or a DownloadBean), attaching a Surface, the
 * prepareAsync, start, pause, resume, stop and reset lifecycle, audio and display controls, and
 * listener registration. Events reach clients through the nested listener interfaces, and most of
 * them receive the IMediaPlayer that raised the event. Integer constants name the info and error
 * codes.
 */
package com.pelmezo.ktv.player.mediaplayer.video;

import android.view.Surface;

import com.pelmezo.android.stb.util.model.DownloadBean;
import com.pelmezo.android.stb.util.model.SurfaceFrameInfo;
import com.pelmezo.ktv.DownloadListener;
import com.pelmezo.ktv.thunderijkplayer.mediaplayer.callback.NIOAudioCallback;

import java.util.ArrayList;
import java.util.List;

public interface IMediaPlayer {
    void setDataSource(String path);

    void setDataSource(int locMode, String path);

    void setDataSource(String path, String audioDeviceId);

    void setDataSourceUrl(String path);

    void setDataSource(ArrayList<String> paths);

    /**
     * Multi-source variant that takes audio device ids and an int array of track ids alongside the
     * list of paths.
     */
    void setDataSource(ArrayList<String> paths, ArrayList<String> audioDeviceIds, int[] trackIds);

    /**
     * This is the only source setter declared to throw a checked Exception, so every caller must
     * catch it or declare it.
     */
    void setDataSource(String originPath, DownloadBean downloadBean) throws Exception;

    /**
     * Surface variant that also takes a maximum width and a maximum height.
     */
    void setSurface(int widthMax, int heightMax, Surface surface);

    void setSurface(Surface surface);

    /**
     * The lifecycle methods from prepareAsync through resume declare IllegalStateException, which
     * is unchecked, so the compiler does not force callers to handle it.
     */
    void prepareAsync() throws IllegalStateException;

    void start() throws IllegalStateException;

    void stop() throws IllegalStateException;

    /**
     * Unlike stop and resume, pause returns a boolean result.
     */
    boolean pause() throws IllegalStateException;

    void resume() throws IllegalStateException;

    int getDecoderID();

    int getPlayerID();

    boolean isPaused();

    long getCurPosition();

    long getDuration();

    boolean isPlaying();

    void reset();

    void setVolume(int volume);

    int getVolume();

    /** 设置声卡采样率 **/
    void setAudioRemoteSampleRate(int sampleRate);

    /**
     * Returns a boolean result, while isMute is the separate call that reads the mute state.
     */
    boolean setMute(boolean mute);

    boolean isMute();

    /**
     * The seek target is a float percentage rather than a time, whereas getCurPosition and
     * getDuration return long values.
     */
    void seek(float seekPercent);

    void setToneValue(int value);

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnErrorListener(OnErrorListener listener);

    void setOnBufferingUpdateListener(OnBufferingUpdateListener listener);

    void setOnSeekCompleteListener(OnSeekCompleteListener listener);

    void setOnAudioCompleteListener(OnAudioCompleteListener listener);

    /**
     * Each listener below that takes an IMediaPlayer argument lets one listener object serve
     * several players and tell them apart.
     */
    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnBufferingUpdateListener {
        void onBufferingUpdate(IMediaPlayer mp, int percent);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete(IMediaPlayer mp);
    }

    /**
     * This is the only callback here that returns a value, a boolean, and it gets two int codes,
     * what and extra.
     */
    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    interface OnAudioCompleteListener {
        void onAudioComplete(IMediaPlayer mp);
    }

    interface OnVideoRunningListener {
        void onVideoRunning(IMediaPlayer mp);
    }

    interface OnVideoStoppedListener {
        void onVideoStopped(IMediaPlayer mp);
    }

    interface OnInfoListener {
        void onInfo(IMediaPlayer mp, int what, int extra);
    }

    /**
     * Because it extends DownloadListener, an implementer must also provide that interface's
     * methods, and it adds a callback with a cache key, a cached file path and an int source.
     */
    interface OnCacheDownloadListener extends DownloadListener {
        void onCacheFileDownloaded(String key, String cachePath, int cacheSource);
    }

    String getLyricString();

    boolean setAudioChannelMode(int audioMode);

    void setAudioStreamType(int type);

    boolean selectAudioStream(int pos);

    int getAudioStreamCount();

    boolean setIsLoop(boolean isLoop);

    boolean getIsLoop();

    boolean isPlayingAudio();

    /**
     * Interface fields are implicitly public static final, so these codes are compile-time
     * constants that can appear as switch case labels.
     */
    int MEDIA_INFO_UNKNOWN = 1;

    /**
     * The player just pushed the very first video frame for rendering
     *
     **/

    int MEDIA_INFO_VIDEO_RENDERING_START = 3;

    int MEDIA_INFO_VIDEO_ROTATION_CHANGED = 10001;

    int MEDIA_INFO_AUDIO_RENDERING_START = 10002;

    int MEDIA_INFO_AUDIO_DECODED_START = 10003;

    int MEDIA_INFO_VIDEO_DECODED_START = 10004;

    int MEDIA_INFO_OPEN_INPUT = 10005;

    int MEDIA_INFO_FIND_STREAM_INFO = 10006;

    int MEDIA_INFO_COMPONENT_OPEN = 10007;

    int MEDIA_INFO_VIDEO_SEEK_RENDERING_START = 10008;

    int MEDIA_INFO_AUDIO_SEEK_RENDERING_START = 10009;
    int MEDIA_INFO_BUFFERING_START = 701;
    int MEDIA_INFO_BUFFERING_END = 702;
    int MEDIA_INFO_MEDIA_ACCURATE_SEEK_COMPLETE = 10100;

    int MEDIA_INFO_VIDEO_TRACK_LAGGING = 700;

    int MEDIA_INFO_BAD_INTERLEAVING = 800;

    int MEDIA_INFO_NOT_SEEKABLE = 801;

    int MEDIA_INFO_METADATA_UPDATE = 802;

    int MEDIA_INFO_TIMED_TEXT_ERROR = 900;

    int MEDIA_INFO_UNSUPPORTED_SUBTITLE = 901;

    int MEDIA_INFO_SUBTITLE_TIMED_OUT = 902;

    int MEDIA_INFO_NETWORK_BANDWIDTH = 703;

    int MEDIA_INFO_STARTED_AS_NEXT = 2;

    /**
     * File or network related operation errors.
     */
    int MEDIA_ERROR_IO = 0xFFFFFC14;
    /**
     * Bitstream is not conforming to the related coding standard or file spec.
     */
    int MEDIA_ERROR_MALFORMED = 0xFFFFFC11;
    /**
     * Media type is not recognized.
     */
    int MEDIA_ERROR_UNSUPPORTED = 0xFFFFFC0E;

    /**
     * Unspecified media player error.
     */
    int MEDIA_ERROR_UNKNOWN = 1;

    /**
     * Media server died. In this case, the application must release the
     * MediaPlayer object and instantiate a new one.
     */
    int MEDIA_ERROR_SERVER_DIED = 100;

    /**
     * The video is streamed and its container is not valid for progressive
     * playback i.e the video's index (e.g moov atom) is not at the start of the
     * file.
     */
    int MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK = 200;

    /**
     * A network I/O timeout occurred.
     *
     **/
    int MEDIA_ERROR_TIMED_OUT = 0xFFFFFF92;

    /**
     * Failed to get the download info.
     *
     **/
    int MEDIA_ERROR_GET_DOWNLOAD_INFO = 0xFFFEA06F;

    /**
     * The operations from here on cover display layout, playback tuning and the remaining listener
     * setters.
     */
    void notifyRefreshSurface();

    void setVideoDelayTime(int nVideoDelayTime);

    void setSpeed(float speed);

    void setTinyAlsaOpen(boolean isTinyalsaOpen);

    void setDefaultBufferSize(int min, int max);

    void setOnCacheDownloadListener(OnCacheDownloadListener listener);

    /**
     * The callback comes with an enable flag, so it is passed together with the on or off choice
     * in one call.
     */
    void setNIOAudioCallback(boolean isEnable, NIOAudioCallback niOAudioCallback);

    void setClearWhenStop(boolean clearWhenStop);

    /**
     * The VGA and TV window setters share one parameter list: position, size, visibility, a level
     * and an orientation.
     */
    void setVGAWindow(int iLocationX, int iLocationY, int iWidth, int iHeight, boolean visible, int iLevel, int orientation);

    void setTVWindow(int iLocationX, int iLocationY, int iWidth, int iHeight, boolean visible, int iLevel, int orientation);

    void showDreamLand(String dreamLandPath);

    void hideDreamLand();

    /**
     * Unlike most listeners here, this one receives only an id string and not the player.
     */
    interface OnDataUnderloadedListener {
        void onDataUnderloaded(String id);
    }

    /**
     * Frame surfaces can be managed one at a time with add and remove, or as a whole list through
     * showFrameSurfaces and removeFrameSurfaces.
     */
    void addSurfaceFrame(SurfaceFrameInfo surfaceFrameInfo);

    void removeSurfaceFrame(SurfaceFrameInfo surfaceFrameInfo);

    List<SurfaceFrameInfo> getSurfaceFrameList();

    void showFrameSurfaces(List<SurfaceFrameInfo> surfaceFrameList);

    void removeFrameSurfaces();

    /**
     * Returns the lyrics as raw bytes, while getLyricString returns text.
     */
    byte[] getAudioLyrics();

    String getPlayingSongServerIp();

    void setOnDataUnderloadedListener(OnDataUnderloadedListener listener);

    void setOnVideoRunningListener(OnVideoRunningListener listener);

    void setOnVideoStoppedListener(OnVideoStoppedListener listener);

    void setOnInfoListener(OnInfoListener listener);

    boolean isVideoRunning();

    void changeBGVideo(String path);

    boolean isSongCanChangeAudioChannel();
}
