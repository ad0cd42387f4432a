package com.pelmezo.player.state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelmezo.player.contract.IPlayerClient;
import com.pelmezo.player.track.TrackType;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Volume, pause and track rules of the state kept for the active player. */
@RunWith(RobolectricTestRunner.class)
public class PlayerStateManagerTest {

    private final List<String> calls = new ArrayList<>();

    private IPlayerClient recordingPlayer() {
        return (IPlayerClient) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{IPlayerClient.class}, (proxy, method, args) -> {
                    StringBuilder call = new StringBuilder(method.getName());
                    if (args != null) {
                        for (Object arg : args) call.append(' ').append(arg);
                    }
                    calls.add(call.toString());
                    Class<?> type = method.getReturnType();
                    if (type == boolean.class) return false;
                    if (type == int.class) return 0;
                    return type == long.class ? (Object) 0L : null;
                });
    }

    @Test
    public void volumeStepsPauseAndTrackReachThePlayerAndListeners() {
        PlayerStateManager state = new PlayerStateManager();
        List<String> heard = new ArrayList<>();
        state.addOnPlayerVolumeListener((vol, volume) -> heard.add("volume " + vol));

        state.musicVolumeUp(false);
        assertTrue("no player: nothing happens", heard.isEmpty());

        state.setActivePlayer(recordingPlayer());
        state.musicVolumeUp(false);
        state.musicVolumeDown(false);
        state.setMusicVolume(150, false);
        state.setMusicVolume(3, false);
        state.musicVolumeDown(false);
        state.musicVolumeDown(false);
        assertEquals(0, state.getMusicVolume());
        assertEquals(List.of("volume 95", "volume 100", "volume 3", "volume 0"), heard);

        state.addPlayerStateChangedListener(new PlayerStateManager.PlayerStateChangedListener() {
            public void onMuteChanged(boolean mute) { heard.add("mute " + mute); }
            public void onPauseChanged(boolean paused) { heard.add("paused " + paused); }
            public void onTrackChanged(TrackType trackType) { heard.add("track " + trackType); }
        });
        state.togglePause();
        assertTrue(state.isPaused());
        state.togglePause();
        state.setTrack(TrackType.ORIGINAL, 1, 0);
        state.setTrack(TrackType.ORIGINAL, 1, 0);
        assertEquals(TrackType.ORIGINAL, state.getTrackType());
        state.setMute(true);
        assertEquals(List.of("setVolume 95", "setVolume 100", "setVolume 3", "setVolume 0",
                "pause", "resume", "selectTrack ORIGINAL 1 0", "selectTrack ORIGINAL 1 0",
                "setMute true"), calls);
        assertEquals(List.of("paused true", "paused false", "track ORIGINAL", "mute true"),
                heard.subList(4, heard.size()));
    }
}
