package com.pelmezo.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.pelmezo.player.initialize.PlayerInitializer;
import com.pelmezo.player.plugin.FlutterPlayerParameterProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The client chain down to the SDK, in-process and through PlayerRemoteService: the licence refuses. */
@RunWith(RobolectricTestRunner.class)
public class PlayerChainTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Integer> events = new ArrayList<>();

    private void assertRefused(PlayerInitializer initializer) throws Exception {
        assertFalse("the licence refuses", initializer.initialize());
        IMediaPlayerService service = initializer.getService();
        assertNull(service.createMediaPlayer(0, new IMediaPlayerEvent.Stub() {
            @Override
            public void notify(int event, int arg1, int arg2) {
                events.add(event);
            }
        }));
        assertEquals(List.of(100), events);
    }

    @Test
    public void inProcessChainEndsInTheRefusalAndTheClientDoesNothing() throws Exception {
        assertTrue(PlayerInitializer.findParameterProvider() instanceof FlutterPlayerParameterProvider);
        PlayerInitializer initializer = PlayerInitializer.getInstance();
        assertTrue(initializer.init(app));
        assertTrue(initializer.getService() instanceof MediaPlayerServiceImpl);
        assertRefused(initializer);

        MediaPlayer player = new MediaPlayer(0);
        assertNull(player.playerService);
        player.setDataSource("/sdcard/song.ts");
        player.prepareAsync();
        assertEquals(0, player.getVolume());
        assertFalse(player.isPlaying());
    }

    @Test
    public void multiProcessModeBindsPlayerRemoteService() throws Exception {
        Intent bind = new Intent(IMediaPlayerService.class.getName())
                .setClassName(app, PlayerRemoteService.class.getName());
        PlayerRemoteService remote = Robolectric.buildService(PlayerRemoteService.class, bind).create().get();
        IBinder binder = remote.onBind(bind);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, PlayerRemoteService.class), binder);

        PlayerInitializer.setMultiProcess(true);
        PlayerInitializer initializer = new PlayerInitializer();
        PlayerInitializer.setMultiProcess(false);
        // init waits for the connection, which arrives on the main thread.
        Future<Boolean> bound = Executors.newSingleThreadExecutor().submit(() -> initializer.init(app));
        while (!bound.isDone()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(bound.get());
        assertEquals(PlayerRemoteService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertSame(remote.playerService, initializer.getService());
        assertRefused(initializer);
    }
}
