/*
 * Keeps one shared player state: the active IPlayerClient, plus cached volume, pause flag, track
 * type and enable flags, with listener lists for changes. Commands such as setPaused,
 * setMusicVolume, setMute and setTrack forward to the active player, update the cache, then notify
 * listeners. Most of them return early until setActivePlayer supplies a player. Volume changes
 * reach volumeListeners through dispatchMusicVolumeChanged, and mute, pause and track changes
 * reach playerStateListeners. refreshCurrentVolume fires the acquired listeners. Only
 * setMusicVolume and setMicVol are synchronized.
 */
package com.pelmezo.player.state;

import android.util.Log;

import com.pelmezo.player.contract.IPlayerClient;
import com.pelmezo.player.track.TrackType;

import java.util.ArrayList;
import java.util.Iterator;

public class PlayerStateManager {

    /**
     * These values equal the ordinals of TrackType.ACCOMPANY and TrackType.ORIGINAL.
     */
    public static final int ACCOMPANY = 0;
    public static final int ORIGINAL = 1;

    public interface OnMuteStateChangedListener {
        void onMuteChanged(boolean mute);
    }

    public interface OnVolumeChangedListener {
        void onVolumeChanged(int trackIdx, int volume, boolean isMic);
    }

    public interface OnPauseStateChangedListener {
        void onPauseChanged(boolean paused);
    }

    public interface OnTrackStateChangedListener {
        void onTrackChanged(TrackType trackType);
    }

    public interface ActivePlayerAcquiredListener {
        void onActivePlayerAcquired();
    }

    /**
     * Fed by setMute, by setPaused through notifyPauseChanged, and by both setTrack overloads,
     * which call onTrackChanged only when the track type actually changes.
     */
    public interface PlayerStateChangedListener {
        void onMuteChanged(boolean mute);
        void onPauseChanged(boolean paused);
        void onTrackChanged(TrackType trackType);
    }

    /**
     * Created eagerly when the class loads; getInstance returns this object.
     */
    public static final PlayerStateManager instance = new PlayerStateManager();
    /**
     * Null until setActivePlayer is called; while it is null, the mute, pause, volume and
     * three-argument setTrack methods return without changing cached state.
     */
    public IPlayerClient activePlayer;
    /**
     * Raw list that stays null until the first add; its entries are cast to
     * ActivePlayerAcquiredListener when they are fired.
     */
    public ArrayList activePlayerAcquiredListeners;
    public boolean channelEnabled;
    /**
     * Starts at 100. The up and down methods keep it within 0..100 in steps of 5, while
     * setMusicVolume caps only the upper end.
     */
    public int musicVolume;
    public boolean paused;
    public boolean playPauseEnabled;
    public ArrayList playerStateListeners;
    public TrackType trackType;

    public interface OnPlayerVolumeListener {
        void onMusicVolumeChanged(int volume, int musicVolume);
    }

    /**
     * Created eagerly, unlike the other two lists, so the add and remove methods need no null
     * check on the list itself.
     */
    public final ArrayList<OnPlayerVolumeListener> volumeListeners = new ArrayList<>();

    /**
     * The early-return check in musicVolumeUp compares against this value, while the clamps in the
     * up and set methods use the literal 100.
     */
    public int getMusicMaxVol() {
        return 100;
    }

    public TrackType getTrackType() {
        return trackType;
    }

    // Notifies volume listeners, dropping null entries along the way.
    public final void dispatchMusicVolumeChanged(int vol, int volume) {
        // Iterating with Iterator.remove lets a null entry be dropped mid-loop without a
        // ConcurrentModificationException.
        Iterator<OnPlayerVolumeListener> it = volumeListeners.iterator();
        while (it.hasNext()) {
            OnPlayerVolumeListener listener = it.next();
            if (listener == null) {
                it.remove();
                continue;
            }
            listener.onMusicVolumeChanged(vol, volume);
        }
    }

    public static PlayerStateManager getInstance() {
        return instance;
    }

    /**
     * Defaults are unpaused, accompaniment track, full volume, and both flags enabled;
     * activePlayer stays null.
     */
    public PlayerStateManager(){
        channelEnabled = true;
        playPauseEnabled = true;
        paused = false;
        trackType = TrackType.ACCOMPANY;
        musicVolume = 100;
    }

    /**
     * Null is ignored but duplicates are not, so a listener added twice fires twice, and
     * ArrayList.remove takes out only its first occurrence.
     */
    public void addActivePlayerAcquired(ActivePlayerAcquiredListener activePlayerAcquiredListener) {
        if (activePlayerAcquiredListener == null) {
            return;
        }
        if (activePlayerAcquiredListeners == null){
            activePlayerAcquiredListeners = new ArrayList();
        }
        activePlayerAcquiredListeners.add(activePlayerAcquiredListener);
    }

    public void addOnPlayerVolumeListener(OnPlayerVolumeListener onPlayerVolumeListener) {
        if (onPlayerVolumeListener == null) {
            return;
        }
        volumeListeners.add(onPlayerVolumeListener);
    }

    public void addPlayerStateChangedListener(PlayerStateChangedListener playerStateChangedListener) {
        if (playerStateChangedListener == null) {
            return;
        }
        if (playerStateListeners == null) {
            playerStateListeners = new ArrayList();
        }
        playerStateListeners.add(playerStateChangedListener);
    }

    public void decMicVol() {
    }

    public void decTone() {
    }

    public int getMusicVolume() {
        return this.musicVolume;
    }

    public boolean isPaused() {
        return this.paused;
    }

    public boolean isPlayPauseEnabled() {
        return this.playPauseEnabled;
    }

    public boolean isChannelEnbled() {
        return channelEnabled;
    }

    public int getTone() {
        return 0;
    }

    public void incMicVol() {
    }

    public void incTone() {
    }

    /**
     * Mute is not cached here; it is read from the player and is false while no player is set.
     */
    public boolean isMuted() {
        return activePlayer != null && activePlayer.isMute();
    }

    /**
     * Steps down by 5 with a floor of 0, so 3 gives -2, which is clamped to 0. At 0 it returns
     * before calling the player or the listeners.
     */
    public void musicVolumeDown(boolean isMic) {
        if (activePlayer == null) {
            return;
        }
        if(musicVolume == 0){
            return;
        }
        int newVol = musicVolume - 5;
        if (newVol < 0) {
            newVol = 0;
        }
        // The player is updated before the cache and the listeners, so if setVolume throws,
        // musicVolume keeps its old value.
        activePlayer.setVolume(newVol);
        musicVolume = newVol;
        dispatchMusicVolumeChanged(newVol, newVol);
    }

    /**
     * Steps up by 5 with a cap of 100, so 97 gives 102, which is clamped to 100. At the maximum it
     * returns without calling the player.
     */
    public void musicVolumeUp(boolean isMic) {
        if (activePlayer == null) {
            return;
        }
        if (musicVolume == getMusicMaxVol()) {
            return;
        }
        int newVol = musicVolume + 5;
        if (newVol > 100) {
            newVol = 100;
        }
        activePlayer.setVolume(newVol);
        musicVolume = newVol;
        dispatchMusicVolumeChanged(newVol, newVol);
    }

    /**
     * Sends the cached paused field as it stands, so it must be called after the field is updated,
     * as setPaused does.
     */
    public void notifyPauseChanged() {
        if (playerStateListeners != null) {
            Iterator it = playerStateListeners.iterator();
            while (it.hasNext()) {
                ((PlayerStateChangedListener) it.next()).onPauseChanged(paused);
            }
        }
    }

    /**
     * Sets no volume itself; it only calls onActivePlayerAcquired on each registered listener.
     */
    public void refreshCurrentVolume() {
        if (activePlayerAcquiredListeners != null) {
            Iterator it = activePlayerAcquiredListeners.iterator();
            while (it.hasNext()) {
                ((ActivePlayerAcquiredListener) it.next()).onActivePlayerAcquired();
            }
        }
    }

    public void removeActivePlayerAcquired(ActivePlayerAcquiredListener activePlayerAcquiredListener) {
        if (activePlayerAcquiredListener != null && activePlayerAcquiredListeners != null) {
            activePlayerAcquiredListeners.remove(activePlayerAcquiredListener);
        }
    }

    public void removeOnPlayerVolumeListener(OnPlayerVolumeListener onPlayerVolumeListener) {
        if (onPlayerVolumeListener == null) {
            return;
        }
        volumeListeners.remove(onPlayerVolumeListener);
    }

    public void removePlayerStateChangedListener(PlayerStateChangedListener playerStateChangedListener) {
       if (playerStateListeners != null && playerStateChangedListener != null) {
            playerStateListeners.remove(playerStateChangedListener);
        }
    }

    public void setIdleSongVol(int vol, boolean isMic) {
        if (vol == 0) {
            Log.d("PlayerStateManager", String.format("setIdleSongVol: vol[%d] same, no need to set again!", vol));
            return;
        }
    }

    /**
     * Replaces the player without notifying anyone, and null is accepted. The acquired listeners
     * fire only through refreshCurrentVolume.
     */
    public void setActivePlayer(IPlayerClient player) {
        this.activePlayer = player;
    }

    public synchronized void setMicVol(byte vol, boolean isMic) {
       Log.d("PlayerStateManager", "setMicVol: vol[" + vol + "] mod[" + isMic + "]");
    }

    /**
     * Mutes or unmutes the active player and tells the state listeners; without one nothing
     * happens.
     */
    public void setMute(boolean mute) {
        if (activePlayer == null) {
            return;
        }
        activePlayer.setMute(mute);
        // Listeners receive the requested value rather than a re-read of isMuted.
        if (playerStateListeners != null) {
            Iterator it = playerStateListeners.iterator();
            while (it.hasNext()) {
                ((PlayerStateChangedListener) it.next()).onMuteChanged(mute);
            }
        }
    }

    /**
     * Caps values above 100, so 130 is sent to the player and cached as 100.
     */
    public synchronized void setMusicVolume(int volume, boolean isMic) {
        Log.d("PlayerStateManager", String.format("setMusicVol: volume[%d] mod[%s]", Integer.valueOf(volume), Boolean.valueOf(isMic)));
        if (activePlayer == null) {
            Log.d("PlayerStateManager", "setMusicVol: mActivePlayer is null");
            return;
        }
        if (volume > 100) {
            volume = 100;
        }
        activePlayer.setVolume(volume);
        musicVolume = volume;
        dispatchMusicVolumeChanged(volume, volume);
    }

    public void setPaused(boolean paused) {
        if (activePlayer == null) {
            return;
        }
        // The cache is set before the player call, so togglePause reads the new value on its next
        // call.
        this.paused = paused;
        if (paused) {
            activePlayer.pause();
        } else {
            activePlayer.resume();
        }
        notifyPauseChanged();
    }

    /**
     * Changes only the cached flag, with no player call and no listener notification.
     */
    public void setPausedJustUI(boolean paused) {
        this.paused = paused;
    }

    public void setPlayPauseEnableChanged(boolean enable) {
        this.playPauseEnabled = enable;
    }

    public void setTondDefault(boolean isLock) {
        Log.d("PlayerStateManager", "PlayerStateManager setTondDefault ");
    }

    public void setTone(int tone, boolean isLock) {
    }

    public void setToneStateChanged(boolean isLock) {
    }

    /**
     * Without a player it returns before trackType changes. Selecting a new index with the same
     * type still calls the player but notifies no one.
     */
    public void setTrack(TrackType newType, int trackIndex, int channelIndex) {
        TrackType oldType = trackType;
        if (activePlayer == null) {
            return;
        }
        if (activePlayer != null) {
            activePlayer.selectTrack(newType, trackIndex, channelIndex);
        }
        trackType = newType;
        if (oldType != trackType) {
            if (playerStateListeners != null) {
                Iterator it = playerStateListeners.iterator();
                while (it.hasNext()) {
                    ((PlayerStateChangedListener) it.next()).onTrackChanged(trackType);
                }
            }
        }
    }

    public void setTrackJustTv(TrackType trackType, boolean isLock) {
        switch (trackType.ordinal()) {

        }
    }



    public void setVolEnble(boolean enable, int volume) {
    }

    public void switchTrack() {
    }

    /**
     * Unlike the three-argument overload, this one updates trackType and notifies listeners even
     * when no player is set, and it also passes the new type to setTrackJustTv.
     */
    public void setTrack(TrackType newType, int trackIndex, int channelIndex, boolean isLock) {
        TrackType oldType = trackType;

        if (activePlayer != null) {
            activePlayer.selectTrack(newType, trackIndex, channelIndex);
        }
        trackType = newType;
        setTrackJustTv(this.trackType, isLock);
        if (oldType != trackType) {
            if (playerStateListeners != null) {
                Iterator it = playerStateListeners.iterator();
                while (it.hasNext()) {
                    ((PlayerStateChangedListener) it.next()).onTrackChanged(trackType);
                }
            }
        }
    }

    public void setChannelEnbled(boolean enable) {
        channelEnabled = enable;
    }

    /**
     * Sets the same flag as setChannelEnbled.
     */
    public void setChannelStatusChanged(boolean enable) {
        channelEnabled = enable;
    }

    /**
     * Flips the cached flag through setPaused, so with no active player nothing changes.
     */
    public void togglePause() {
        setPaused(!paused);
    }
}
