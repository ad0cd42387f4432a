package com.pelmezo.tv.decrypt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.pelmezo.proxy.HttpGetProxy;
import com.pelmezo.tv.datasource.LocalFileDecryptorDataSource;
import com.pelmezo.tv.player.SeekableStreamDecryptorDataSource;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.media.EncryptedMedia;

/** Media in the stand-in encrypted format decrypts byte-exact on every path. */
@RunWith(RobolectricTestRunner.class)
public class DecryptTest {
    private static final byte[] CONTENT = new byte[600_000];
    static {
        new Random(7).nextBytes(CONTENT);
    }
    private RangeServer server;

    @After
    public void tearDown() {
        if (server != null) server.stop();
    }

    private static byte[] readAll(DataSource source, long position) throws Exception {
        source.open(new DataSpec(Uri.parse("test://media"), position, C.LENGTH_UNSET));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[10_000];
        long deadline = System.currentTimeMillis() + 20_000;
        for (int n; (n = source.read(buf, 0, buf.length)) != C.RESULT_END_OF_INPUT && System.currentTimeMillis() < deadline; ) {
            out.write(buf, 0, n);
        }
        source.close();
        return out.toByteArray();
    }

    private static byte[] from(int position) {
        return Arrays.copyOfRange(CONTENT, position, CONTENT.length);
    }

    @Test
    public void localFileDecryptsWholeAndFromTheMiddle() throws Exception {
        File file = File.createTempFile("song", ".enc");
        Files.write(file.toPath(), EncryptedMedia.encrypt(CONTENT, 0x1234567890ABCDEFL));
        LocalFileDecryptor decryptor = new LocalFileDecryptor(file.getPath(), "T", null);
        assertTrue(decryptor.initialize());
        assertTrue(decryptor.isFileEncrypted());
        assertEquals(CONTENT.length, decryptor.getContentSize());
        decryptor.start();
        assertArrayEquals(CONTENT, readAll(new LocalFileDecryptorDataSource(decryptor, "T"), 0));
        assertArrayEquals(from(333_333), readAll(new LocalFileDecryptorDataSource(decryptor, "T"), 333_333));
        decryptor.stop();
    }

    @Test
    public void unencryptedLocalFileIsServed() throws Exception {
        File file = File.createTempFile("song", ".mp3");
        Files.write(file.toPath(), CONTENT);
        LocalFileDecryptor decryptor = new LocalFileDecryptor(file.getPath(), "T", null);
        assertTrue(decryptor.initialize());
        decryptor.start();
        assertArrayEquals(CONTENT, readAll(new LocalFileDecryptorDataSource(decryptor, "T"), 0));
        decryptor.stop();
    }

    @Test
    public void streamsDecryptThroughTheSeekableDataSource() throws Exception {
        server = new RangeServer();
        server.files.put("/enc", EncryptedMedia.encrypt(CONTENT, 42));
        server.files.put("/plain", CONTENT);
        for (String path : new String[]{"/enc", "/plain"}) {
            StreamDecryptor decryptor = new StreamDecryptor(server.url(path), "T", null, null);
            assertArrayEquals(path, CONTENT, readAll(new SeekableStreamDecryptorDataSource(decryptor), 0));
            assertEquals(path, CONTENT.length, decryptor.getContentSize());
            assertArrayEquals(path, from(100_001), readAll(new SeekableStreamDecryptorDataSource(decryptor), 100_001));
            decryptor.stopStreaming();
        }
    }

    private static byte[] get(String url, String range) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestProperty("Connection", "close");
        if (range != null) c.setRequestProperty("Range", range);
        try (InputStream in = c.getInputStream()) {
            assertEquals(range == null ? 200 : 206, c.getResponseCode());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        }
    }

    @Test
    public void proxyServesDecryptedRanges() throws Exception {
        server = new RangeServer();
        server.files.put("/song.mp4", EncryptedMedia.encrypt(CONTENT, -5));
        HttpGetProxy proxy = new HttpGetProxy();
        assertTrue(proxy.start());
        String url = HttpGetProxy.getLocalUrl(proxy, server.url("/song.mp4"));
        assertArrayEquals(Arrays.copyOfRange(CONTENT, 40_000, 50_000), get(url, "bytes=40000-49999"));
        assertArrayEquals(from(70_000), get(url, "bytes=70000-"));
        assertArrayEquals(CONTENT, get(url, null));

        // a suffix range, which the proxy can't place, closes its connection; the app goes on
        List<Throwable> uncaught = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
        try {
            get(url, "bytes=-100");
            fail();
        } catch (IOException expected) {
            Thread.sleep(300);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
        assertEquals("[]", uncaught.toString());
        proxy.shutdown();
    }
}
