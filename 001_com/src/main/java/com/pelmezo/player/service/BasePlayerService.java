/*
 * Provides a do-nothing IPlayerService: every interface method ignores its arguments and returns
 * 0, false or null. Subclasses override what they support. It also offers two helpers. key gives
 * each play id one stable boxed key for weak-keyed maps, and sendSource forwards a recorded
 * DataSource to a remote IMediaPlayer according to its concrete type.
 */
package com.pelmezo.player.service;

import android.os.RemoteException;
import android.view.Surface;
import android.view.SurfaceView;

import com.pelmezo.player.IMediaPlayer;
import com.pelmezo.player.contract.IPlayerClient;
import com.pelmezo.player.contract.IPlayerService;
import com.pelmezo.player.datasource.AudioDataSource;
import com.pelmezo.player.datasource.CacheDataSource;
import com.pelmezo.player.datasource.DataSource;
import com.pelmezo.player.datasource.FileDataSource;
import com.pelmezo.player.datasource.HttpDataSource;
import com.pelmezo.player.datasource.ListDataSource;
import com.pelmezo.player.datasource.NasDataSource;
import com.pelmezo.player.datasource.RelayDataSource;
import com.pelmezo.player.track.TrackType;

import java.util.HashMap;
import java.util.List;

public class BasePlayerService implements IPlayerService {

    /**
     * Holds the key objects of the subclasses' weak-keyed player and client maps strongly, so
     * their entries are not collected.
     */
    private final HashMap<Integer, Integer> playIdKeys = new HashMap<>();

    /**
     * The one boxed key for a play id, to be used for every put into a weak-keyed map.
     */
    protected synchronized Integer key(int playId) {
        // For example, key(1000) first boxes 1000 and stores that object as both key and value. A
        // later key(1000) finds the equal key and returns the stored object, the same instance.
        // Plain boxing only guarantees a shared instance for -128 to 127.
        Integer key = playIdKeys.get(playId);
        if (key == null) {
            key = playId;
            playIdKeys.put(key, key);
        }
        return key;
    }

    /**
     * Sends a recorded source to the remote player. Only these seven source types are sent. The
     * info argument is "" except for the audio source's background url, and the cache source gets
     * "480" and two false flags passed as literals; any other type sends nothing.
     */
    protected static void sendSource(IMediaPlayer player, DataSource dataSource) throws RemoteException {
        // The first matching branch wins, so a type that extends another listed type is sent by
        // whichever branch comes first.
        if (dataSource instanceof AudioDataSource) {
            AudioDataSource audioSource = (AudioDataSource) dataSource;
            player.setDataSource(audioSource.getUrl(), audioSource.getBgUrl());
        } else if (dataSource instanceof ListDataSource) {
            ListDataSource listSource = (ListDataSource) dataSource;
            player.setListDataSource(listSource.getLsUrls(), listSource.getMediaUrls(), listSource.getClimaxPoint());
        } else if (dataSource instanceof FileDataSource) {
            FileDataSource fileSource = (FileDataSource) dataSource;
            player.setDataSource(fileSource.getPath(), "");
        } else if (dataSource instanceof HttpDataSource) {
            HttpDataSource httpDataSource = (HttpDataSource) dataSource;
            player.setDataSource(httpDataSource.getUrl(), "");
        } else if (dataSource instanceof NasDataSource) {
            NasDataSource nasDataSource = (NasDataSource) dataSource;
            player.setDataSource(nasDataSource.getUrl(), "");
        } else if (dataSource instanceof RelayDataSource) {
            RelayDataSource relayDataSource = (RelayDataSource) dataSource;
            String ip = relayDataSource.getIp();
            // The port goes before the ip.
            player.setRelayDataSource(relayDataSource.getPort(), ip, "");
        } else if (dataSource instanceof CacheDataSource) {
            CacheDataSource cacheDataSource = (CacheDataSource) dataSource;
            player.setCloudDataSource(cacheDataSource.getSongId(), cacheDataSource.getSongName(), cacheDataSource.getDownloadDir(), "480", false, false);
        }
    }

    /**
     * Records and sends nothing; subclasses use sendSource to forward a source.
     */
    @Override
    public void setDataSource(int playId, DataSource dataSource) {

    }

    @Override
    public void setDataSource(int playId, String path) {

    }

    @Override
    public void setDataSource(int playId, String path, String token) {

    }

    @Override
    public void setDataSource(int playId, List<String> paths, List<String> names, int[] profileIds) {

    }

    @Override
    public void setDataSource(int playId, int type, String data, String token) {

    }

    /**
     * Like every stub here, this leaves all per-play-id state unchanged.
     */
    @Override
    public void reset(int playId) {

    }

    @Override
    public void prepareAsync(int playId) {

    }

    @Override
    public void start(int playId) {

    }

    @Override
    public void revoke(int playId) {

    }

    @Override
    public void setTVWindow(int playId, int x, int y, int width, int height, boolean updateTexture, int hdmiNo, int timeout) {

    }

    @Override
    public void setVGAWindow(int playId, int x, int y, int width, int height, boolean updateTexture, int hdmiNo, int timeout) {

    }

    @Override
    public void setVGADisplay(int playId, int x, int y, int width, int height, boolean updateTexture, int hdmiNo, int timeout) {

    }

    /**
     * Position and duration both read as 0 unless a subclass overrides them.
     */
    @Override
    public long getCurrentPosition(int playId) {
        return 0;
    }

    @Override
    public long getDuration(int playId) {
        return 0;
    }

    @Override
    public void seekTo(int playId, float postion) {

    }

    @Override
    public void setSurface(int playId, Surface surface) {

    }

    @Override
    public void setSurface(int playId, SurfaceView surfaceView) {

    }

    @Override
    public void setVolume(int playId, int volume) {

    }

    @Override
    public int getVolume(int playId) {
        return 0;
    }

    @Override
    public boolean isMute(int playId) {
        return false;
    }

    /**
     * Returns false without storing the mute flag, so isMute stays false.
     */
    @Override
    public boolean setMute(int playId, boolean isMute) {
        return false;
    }

    @Override
    public boolean isLooping(int playId) {
        return false;
    }

    @Override
    public boolean setLooping(int playId, boolean loop) {
        return false;
    }

    @Override
    public boolean isPlaying(int playId) {
        return false;
    }

    @Override
    public boolean isPaused(int playId) {
        return false;
    }

    @Override
    public int setToneValue(int playId, int toneValue) {
        return 0;
    }

    @Override
    public int getToneValue(int playId) {
        return 0;
    }

    @Override
    public int getAudioStreamCount(int playId) {
        return 0;
    }

    @Override
    public boolean selectAudioStream(int playId, int audioStreamIn) {
        return false;
    }

    @Override
    public boolean setAudioChannelMode(int playId, int channelMode) {
        return false;
    }

    @Override
    public boolean isVideoRunning(int playId) {
        return false;
    }

    @Override
    public boolean pause(int playId) {
        return false;
    }

    @Override
    public boolean resume(int playId) {
        return false;
    }

    @Override
    public void setAudioStreamType(int playId, int streamtype) {

    }

    @Override
    public boolean isPlayingAudio(int playId) {
        return false;
    }

    /**
     * Always null here, because setClient below does not store the client.
     */
    @Override
    public IPlayerClient getClient(int playId) {
        return null;
    }

    @Override
    public void setClient(IPlayerClient client, int playId) {

    }

    @Override
    public void selectTrack(int playId, TrackType type, int index, int groupIndex) {

    }

    @Override
    public void setAudioOutput(int playId, boolean toTv) {

    }

    @Override
    public boolean isSongCanChangeAudioChannel(int playId) {
        return false;
    }

    @Override
    public boolean isServing(int playId) {
        return false;
    }

    /**
     * Reports failure by default; PlayerManager.acquire treats false from create as failure and
     * returns null.
     */
    @Override
    public boolean create(int playId) {
        return false;
    }

    @Override
    public void setClearWhenStop(int playId, boolean clearWhenStop) {

    }

    @Override
    public void release(int playId) {

    }

    /**
     * Does nothing here, although PlayerManager.release calls stop, reset and setClient in that
     * order.
     */
    @Override
    public void stop(int playId) {

    }
}
