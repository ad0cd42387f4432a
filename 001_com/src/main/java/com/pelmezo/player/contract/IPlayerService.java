/*
 * Declares the player service behind IPlayerClient: every method takes an int id naming the player
 * it acts on, first in the argument list except in setClient. The methods create, isServing,
 * setClient, getClient and revoke deal with ids and their clients. The remaining methods mirror
 * the client's playback, data source, audio, track, window, volume and tone calls one for one.
 */
package com.pelmezo.player.contract;

import android.view.Surface;
import android.view.SurfaceView;

import com.pelmezo.player.datasource.DataSource;
import com.pelmezo.player.track.TrackType;

import java.util.List;

public interface IPlayerService {
    boolean isServing(int id);

    boolean create(int id);

    /**
     * Here the id comes after the client, the reverse of every other method in this interface.
     */
    void setClient(IPlayerClient client, int id);

    IPlayerClient getClient(int id);

    void revoke(int id);

    void setDataSource(int id, String path);

    /**
     * The client-side counterpart passes a package name in this third position.
     */
    void setDataSource(int id, String path, String excludeSuffixList);

    void setDataSource(int id, int type, String path, String excludeSuffixList);

    void setDataSource(int id, DataSource dataSource);

    void setDataSource(int id, List<String> paths, List<String> names, int[] clips);

    /**
     * The two indices arrive in the same order as the client's indexGroup and indexTrack.
     */
    void selectTrack(int id, TrackType trackType, int trackIndex1, int trackIndex2);

    void setAudioStreamType(int id, int streamType);

    void setClearWhenStop(int id, boolean clear);

    boolean setAudioChannelMode(int id, int channelMode);

    void setAudioOutput(int id, boolean on);

    boolean isPlayingAudio(int id);

    boolean isSongCanChangeAudioChannel(int id);

    /**
     * Two surface overloads let a caller pass either a raw Surface or a SurfaceView.
     */
    void setSurface(int id, Surface surface);

    void setSurface(int id, SurfaceView surface);

    int getVolume(int id);

    void setVolume(int id, int volume);

    long getDuration(int id);

    long getCurrentPosition(int id);

    boolean isVideoRunning(int id);

    int getAudioStreamCount(int id);

    boolean selectAudioStream(int id, int streamIndex);

    void setVGAWindow(int id, int x, int y, int width, int height, boolean keepRatio, int zoom, int alpha);

    void setVGADisplay(int id, int x, int y, int width, int height, boolean keepRatio, int zoom, int alpha);

    void setTVWindow(int id, int x, int y, int width, int height, boolean keepRatio, int zoom, int alpha);

    void start(int id);

    void prepareAsync(int id);

    void stop(int id);

    boolean isPlaying(int id);

    boolean resume(int id);

    boolean isPaused(int id);

    void seekTo(int id, float position);

    void reset(int id);

    void release(int id);

    boolean pause(int id);

    boolean setLooping(int id, boolean isLooping);

    boolean isLooping(int id);

    boolean setMute(int id, boolean mute);

    boolean isMute(int id);

    int getToneValue(int id);

    int setToneValue(int id, int value);
}
