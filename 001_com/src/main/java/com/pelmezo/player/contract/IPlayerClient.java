/*
 * Declares the client side of a player: the on* methods are callbacks reporting service
 * revocation, preparation, completion, errors, seek completion, buffering percentage, info and
 * video start and stop, and the rest are control and query calls. Almost every control method has
 * an IPlayerService counterpart with the same name that takes an extra int id, and getPlayerId,
 * isServing and revoke deal with such ids. The only control method without that counterpart is
 * isPlayingSong.
 */
package com.pelmezo.player.contract;

import android.view.Surface;
import android.view.SurfaceView;

import com.pelmezo.player.datasource.DataSource;
import com.pelmezo.player.track.TrackType;

import java.util.List;

public interface IPlayerClient {
    void onServiceRevoked();

    void onPrepared();

    void onCompletion();

    void onError(int what, int extra);

    void onSeekComplete();

    void onBufferingUpdate(int percentage);

    void onInfo(int what, int extra);

    void onVideoRunning();

    void onVideoStop();

    // 获取 client id
    int getPlayerId();

    // 对应ID 的client是否正在使用中
    boolean isServing(int id);

    void revoke(int id);

    void setDataSource(String path);

    /**
     * The matching IPlayerService overload names this third string excludeSuffixList rather than a
     * package name.
     */
    void setDataSource(String path, String packageName);

    void setDataSource(int type, String path, String packageName);

    void setSurface(SurfaceView surfaceView);

    void setSurface(Surface surface);

    void setDataSource(DataSource source);

    void setDataSource(List<String> paths, List<String> names, int[] clip);

    /**
     * IPlayerService.selectTrack takes the same two indices in the same order, named trackIndex1
     * and trackIndex2, so the group index comes first.
     */
    void selectTrack(TrackType type, int indexGroup, int indexTrack);

    void setAudioStreamType(int type);

    long getDuration();

    void setClearWhenStop(boolean clear);

    boolean selectAudioStream(int index);

    boolean setAudioChannelMode(int channelMode);

    void setAudioOutput(boolean on);

    int getAudioStreamCount();

    boolean isVideoRunning();

    boolean isPlaying();

    boolean isPlayingAudio();

    /**
     * Unlike the other playback queries, this has no IPlayerService counterpart.
     */
    boolean isPlayingSong();

    void start();

    void prepareAsync();

    void seekTo(float position);

    void reset();

    boolean isPaused();

    boolean resume();

    int getVolume();

    void setTVWindow(int x, int y, int width, int height, boolean keepRatio, int zoom, int alpha);

    void setVGAWindow(int x, int y, int width, int height, boolean keepRatio, int zoom, int alpha);

    void setVGADisplay(int x, int y, int width, int height, boolean keepRatio, int zoom, int alpha);

    boolean setLooping(boolean isLooping);

    void setVolume(int volume);

    long getCurrentPosition();

    boolean setMute(boolean mute);

    boolean isMute();

    boolean isLooping();

    boolean pause();

    void stop();

    void release();

    int getToneValue();

    int setToneValue(int value);

    boolean isSongCanChangeAudioChannel();
}
