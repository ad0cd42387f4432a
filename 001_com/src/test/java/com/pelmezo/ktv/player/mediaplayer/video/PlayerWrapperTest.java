package com.pelmezo.ktv.player.mediaplayer.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelmezo.ktv.AudioChannelPlayer;
import com.pelmezo.ktv.IjkLibLoader;
import com.pelmezo.ktv.LibraryLoader;
import com.pelmezo.ktv.ThunderPlayerBase;
import com.pelmezo.ktv.player.mediaplayer.config.Config;
import com.pelmezo.ktv.player.mediaplayer.config.SDKConfig;
import com.pelmezo.ktv.thunderijkplayer.mediaplayer.ThunderMediaPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Behind the gate: the IJK player built directly, as createPlayer would after a licence. */
@RunWith(RobolectricTestRunner.class)
public class PlayerWrapperTest {
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();
    private String song;

    @Before
    public void setUp() throws Exception {
        IjkLibLoader.load();
        File file = File.createTempFile("song", ".ts");
        file.deleteOnExit();
        song = file.getAbsolutePath();
    }

    private PlayerWrapper player(int marker) {
        return player(FactoryMediaPlayer.PLAYER_IJK, marker);
    }

    private PlayerWrapper player(int type, int marker) {
        PlayerWrapper p = new PlayerWrapper(type, marker, false);
        p.setOnPreparedListener(mp -> events.add("prepared"));
        p.setOnVideoRunningListener(mp -> events.add("running"));
        p.setOnSeekCompleteListener(mp -> events.add("seek"));
        p.setOnCompletionListener(mp -> events.add("completion"));
        p.setOnVideoStoppedListener(mp -> events.add("stopped"));
        p.setOnErrorListener((mp, what, extra) -> events.add("error " + what));
        return p;
    }

    private String next() throws InterruptedException {
        return events.poll(5, TimeUnit.SECONDS);
    }

    @Test
    public void songRunsThroughTheStatesAndListenersFireInOrder() throws Exception {
        runSong(player(1));
    }

    @Test
    public void hisiSongRunsThroughTheSameSteps() throws Exception {
        LibraryLoader.load();
        runSong(player(FactoryMediaPlayer.PLAYER_HISI, 0));
    }

    private void runSong(PlayerWrapper p) throws Exception {
        p.setDataSource(song);
        p.prepareAsync();
        assertEquals("prepared", next());
        p.start();
        assertEquals("running", next());
        assertTrue(p.isPlaying());
        assertTrue(p.pause());
        assertTrue(p.isPaused());
        assertFalse(p.isPlaying());
        p.resume();
        assertTrue(p.isPlaying());
        p.seek(99f);
        assertEquals("seek", next());
        assertEquals("completion", next());
        p.stop();
        assertEquals("stopped", next());
        assertFalse(p.isPlaying());
    }

    @Test
    public void droppedEnginesGiveTheirNativePlayersBack() throws Exception {
        // more engines than the native side holds are made and dropped
        for (int i = 0; i < 1100; i++) {
            new AudioChannelPlayer(1);
            if (i % 100 == 0) {
                System.gc();
                System.runFinalization();
            }
        }
        System.gc();
        System.runFinalization();
        runSong(player(5));
    }

    @Test
    public void loopingSongStartsAgainInsteadOfCompleting() throws Exception {
        PlayerWrapper p = player(4);
        p.setIsLoop(true);
        p.setDataSource(song);
        p.prepareAsync();
        assertEquals("prepared", next());
        p.start();
        assertEquals("running", next());
        p.seek(99f);
        assertEquals("seek", next());
        assertEquals("seek", next());
        assertEquals("running", next());
        assertTrue(p.isPlaying());
        p.stop();
        assertEquals("stopped", next());
    }

    @Test
    public void missingSongEndsInAnIoError() throws Exception {
        PlayerWrapper p = player(2);
        p.setDataSource(song + ".missing");
        p.prepareAsync();
        String event;
        do {
            event = next();
        } while ("stopped".equals(event));
        assertEquals("error " + IMediaPlayer.MEDIA_ERROR_IO, event);
    }

    @Test
    public void fixedChannelModeReachesTheEngine() {
        Config.getSdkConfig().setAudioFixedChannelMode(SDKConfig.AUDIO_CHANNEL_MODE_RIGHT);
        try {
            PlayerWrapper p = player(3);
            p.setDataSource(song);
            ThunderPlayerBase state = ((ThunderMediaPlayer) p.engine).iThunderPlayer;
            assertEquals(SDKConfig.AUDIO_CHANNEL_MODE_RIGHT, state.iThunderPlayer.iThunderPlayer.getAudioChannelStatus());
        } finally {
            Config.getSdkConfig().setAudioFixedChannelMode(SDKConfig.AUDIO_CHANNEL_MODE_STEREO);
        }
    }
}
