package com.pelmezo.player.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pelmezo.ktv.IjkLibLoader;
import com.pelmezo.ktv.player.mediaplayer.video.FactoryMediaPlayer;
import com.pelmezo.player.IMediaPlayer;
import com.pelmezo.player.IMediaPlayerEvent;
import com.pelmezo.player.MediaPlayer;
import com.pelmezo.player.MediaPlayerImpl;
import com.pelmezo.player.manager.PlayerManager;
import com.pelmezo.player.state.PlayerStateManager;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Behind the licence gate: a MediaPlayerImpl over a core player built directly, reached by a client. */
@RunWith(RobolectricTestRunner.class)
public class PlayerEventPathTest {
    private final BlockingQueue<String> heard = new LinkedBlockingQueue<>();

    private void hear(String event) {
        heard.add(Looper.myLooper() == Looper.getMainLooper() ? event : event + " off the main thread");
    }

    private String next() throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String event = heard.poll(10, TimeUnit.MILLISECONDS);
            if (event != null) return event;
        }
        return null;
    }

    private static com.pelmezo.ktv.player.mediaplayer.video.IMediaPlayer corePlayer() throws Exception {
        IjkLibLoader.load();
        Constructor<?> wrapper = Class.forName("com.pelmezo.ktv.player.mediaplayer.video.PlayerWrapper")
                .getDeclaredConstructor(int.class, int.class, boolean.class);
        wrapper.setAccessible(true);
        return (com.pelmezo.ktv.player.mediaplayer.video.IMediaPlayer)
                wrapper.newInstance(FactoryMediaPlayer.PLAYER_IJK, 0, false);
    }

    @After
    public void tearDown() {
        PlayerManager.getInstance().playerService = null;
        PlayerStateManager.getInstance().setActivePlayer(null);
    }

    @Test
    public void commandsGoDownAndEventsComeBackInOrderOnTheMainThread() throws Exception {
        com.pelmezo.ktv.player.mediaplayer.video.IMediaPlayer core = corePlayer();
        ThunderPlayerServiceImpl service = new ThunderPlayerServiceImpl();
        // Both directions are parcelled through the Proxies, as between two processes.
        IMediaPlayerEvent.Stub.Proxy events = new IMediaPlayerEvent.Stub.Proxy();
        events.remote = new PlayerEventCallback(service, 0);
        IMediaPlayer.Stub.Proxy player = new IMediaPlayer.Stub.Proxy();
        player.remote = new MediaPlayerImpl(0, events, core);
        service.players.put(0, player);
        PlayerManager.getInstance().playerService = service;

        MediaPlayer client = new MediaPlayer(0);
        client.setOnPreparedListener(mp -> hear("prepared"));
        client.setOnVideoRunningListener(mp -> hear("running"));
        client.setOnInfoListener((mp, what, extra) -> hear("info " + what));
        client.setOnSeekCompleteListener(mp -> hear("seek"));
        client.setOnCompletionListener(mp -> hear("completion"));
        client.setOnErrorListener((mp, what, extra) -> hear("error " + what + " " + extra));
        client.setOnBufferingUpdateListener((mp, percent) -> hear("buffering " + percent));
        client.setOnVideoStopListener(mp -> hear("stopped"));
        File song = File.createTempFile("song", ".ts");
        song.deleteOnExit();

        client.setDataSource(song.getPath());
        client.prepareAsync();
        assertEquals("prepared", next());
        client.start();
        assertEquals("running", next());
        assertEquals("info 3", next());
        assertTrue(core.isPlaying());

        PlayerStateManager state = PlayerStateManager.getInstance();
        state.setMusicVolume(40, false);
        assertEquals(40, core.getVolume());
        state.setPaused(true);
        assertTrue(core.isPaused());
        state.setPaused(false);
        assertTrue(core.isPlaying());

        client.seekTo(99);
        assertEquals("seek", next());
        assertEquals("completion", next());
        events.notify(3, 50, 0);
        assertEquals("buffering 50", next());

        client.setDataSource(song.getPath() + ".missing");
        client.prepareAsync();
        assertEquals("stopped", next());
        assertEquals("seek", next());
        String error = next();
        assertTrue(error, error.startsWith("error " + com.pelmezo.ktv.player.mediaplayer.video.IMediaPlayer.MEDIA_ERROR_IO + " "));
    }
}
