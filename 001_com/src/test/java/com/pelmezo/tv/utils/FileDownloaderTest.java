package com.pelmezo.tv.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import fi.iki.elonen.NanoHTTPD;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The update's APK download, from a server that sends no length (chunked). */
@RunWith(RobolectricTestRunner.class)
public class FileDownloaderTest {
    private static final byte[] APK = new byte[100_000];
    private final CountDownLatch release = new CountDownLatch(1);
    private volatile boolean hold;
    private final NanoHTTPD server = new NanoHTTPD("127.0.0.1", 0) {
        @Override
        public Response serve(IHTTPSession session) {
            InputStream body = new ByteArrayInputStream(APK) {
                @Override
                public synchronized int read(byte[] b, int off, int len) {
                    // a held download stops after its first 1000 bytes until the test lets it go
                    if (hold && pos >= 1000) {
                        try {
                            release.await();
                        } catch (InterruptedException e) {
                            Thread.currentThread().interrupt();
                        }
                    }
                    return super.read(b, off, hold ? Math.min(len, 1000) : len);
                }
            };
            return newChunkedResponse(Response.Status.OK, "application/octet-stream",
                    session.getMethod() == Method.HEAD ? new ByteArrayInputStream(new byte[0]) : body);
        }
    };
    private final List<String> seen = new ArrayList<>();
    private final FileDownloader.DownloadCallbacks callbacks = new FileDownloader.DownloadCallbacks() {
        @Override public void onProgressUpdate(int percent) { }
        @Override public void onDownloadCancelled() { seen.add("cancelled"); }
        @Override public void onDownloadSuccess() { seen.add("success"); }
        @Override public void onDownloadErr() { seen.add("err"); }
    };

    @After
    public void stopServer() {
        release.countDown();
        server.stop();
    }

    private String url() throws IOException {
        server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        return "http://127.0.0.1:" + server.getListeningPort() + "/apk/2.apk";
    }

    @Test
    public void aDownloadWithoutLengthEndsWithTheStream() throws Exception {
        Arrays.fill(APK, (byte) 9);
        File apk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "update/2.apk");
        new FileDownloader.DownloadTask(url(), apk.getPath(), null, callbacks).start();
        for (int i = 0; i < 500 && seen.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("[success]", seen.toString());
        assertArrayEquals(APK, Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void cancellingATaskWithoutCallbacksStopsItsDownload() throws Exception {
        hold = true;
        File apk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "update/3.apk");
        FileDownloader.DownloadTask task = new FileDownloader.DownloadTask(url(), apk.getPath(), null, null);
        task.start();
        File tmp = new File(apk.getPath() + ".tmp");
        for (int i = 0; i < 500 && tmp.length() < 1000; i++) {
            Thread.sleep(10);
        }
        task.cancel();
        release.countDown();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(apk.exists());
    }
}
