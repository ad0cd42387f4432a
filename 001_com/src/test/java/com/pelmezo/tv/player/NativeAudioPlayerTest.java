package com.pelmezo.tv.player;

import static org.junit.Assert.assertTrue;

import com.pelmezo.player.plugin.DartSide;
import com.pelmezo.tv.decrypt.RangeServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.media.EncryptedMedia;

/**
 * The dual-track player plays WAV files, local plain and local or streamed in the stand-in
 * encrypted format (decrypted while playing), through ExoPlayer and reports on its sink.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeAudioPlayerTest {
    private static File wav(int seconds, boolean encrypted) throws Exception {
        int rate = 8000, samples = rate * seconds;
        ByteBuffer b = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(samples * 2);
        for (int i = 0; i < samples; i++) b.putShort((short) (8000 * Math.sin(i * 0.3)));
        File f = File.createTempFile("track", ".wav");
        Files.write(f.toPath(), encrypted ? EncryptedMedia.encrypt(b.array(), 99) : b.array());
        return f;
    }

    @Test
    public void playsLocalFilesAndReportsPlaying() throws Exception {
        play(false, null);
        play(true, null);
        RangeServer server = new RangeServer();
        server.files.put("/o.wav", Files.readAllBytes(wav(2, true).toPath()));
        server.files.put("/a.wav", Files.readAllBytes(wav(2, true).toPath()));
        play(true, server);
        server.stop();
    }

    /** Local files, or with a server its encrypted streams. */
    private void play(boolean encrypted, RangeServer server) throws Exception {
        NativeAudioPlayer player = new NativeAudioPlayer(RuntimeEnvironment.getApplication());
        List<Object> events = new CopyOnWriteArrayList<>();
        new NativeAudioPlayerEventHandler(player).onListen(null, events::add);
        assertTrue(player.initialize());
        assertTrue(server != null ? player.playDualTrack(server.url("/o.wav"), server.url("/a.wav"), false)
                : player.playDualTrackLocalFiles(wav(2, encrypted).getPath(), wav(2, encrypted).getPath(), false, encrypted));
        boolean playing = false;
        for (int i = 0; i < 100 && !playing; i++) {
            DartSide.idle(30);
            for (Object e : events) {
                Map<?, ?> m = (Map<?, ?>) e;
                playing |= "playerState".equals(m.get("type")) && Boolean.TRUE.equals(m.get("isPlaying"))
                        && ((Integer) m.get("duration")) == 2000;
            }
        }
        assertTrue(events.toString(), playing);
        assertTrue(events.toString(), events.toString().contains(server != null
                ? "isOriginalMode=false" : "{type=trackSwitched, isOriginal=false}"));
        player.release();
    }
}
