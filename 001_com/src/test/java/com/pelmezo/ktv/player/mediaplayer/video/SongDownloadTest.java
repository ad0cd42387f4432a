package com.pelmezo.ktv.player.mediaplayer.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.pelmezo.android.stb.util.download.DownloadController;
import com.pelmezo.android.stb.util.interfaces.DownloadListener;
import com.pelmezo.android.stb.util.model.DownloadBean;
import com.pelmezo.android.stb.util.model.DownloadParams;
import com.pelmezo.tv.decrypt.RangeServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Behind the gate: a song download as SongDownloader runs it once the licence allows downloads. */
@RunWith(RobolectricTestRunner.class)
public class SongDownloadTest {

    @Test
    public void pausedDownloadWaitsUntilResumedAndIsClearedWhenDone() throws Exception {
        final BlockingQueue<String> events = new LinkedBlockingQueue<>();
        DownloadListener listener = new DownloadListener() {
            public void onFail(String id, int type, int code, String msg) { events.add("fail " + msg); }
            public void onStart(String id, String tmp, String key, long total) { events.add("start"); }
            public void onProgress(String id, int progress) { events.add("progress"); }
            public void onDownloaded(String id, String tmp, String path, int duration) { events.add("downloaded"); }
        };
        RangeServer server = new RangeServer();
        server.files.put("/song.ts", new byte[256 * 1024]);
        File dir = Files.createTempDirectory("songs").toFile();
        DownloadBean bean = new DownloadBean("Song", "s1", dir.getPath());
        DownloadParams params = SongDownloader.mapper.readValue("{\"musicno\":\"1\"}", DownloadParams.class);
        SongDownloader downloader = SongDownloader.getInstance();
        DownloadController controller = downloader.createController(bean, params, listener);
        try {
            controller.pause();
            downloader.downloadService.startDownload(server.url("/song.ts"), bean, controller.getDownloadListener());
            assertEquals("start", events.poll(5, TimeUnit.SECONDS));
            assertNull(events.poll(300, TimeUnit.MILLISECONDS));

            controller.resume();
            String event;
            do {
                event = events.poll(5, TimeUnit.SECONDS);
            } while ("progress".equals(event));
            assertEquals("downloaded", event);
            assertEquals(256 * 1024, new File(dir, "Song").length());
            for (int i = 0; i < 100 && controller.isDownloading(); i++) {
                Thread.sleep(10);
            }
            assertFalse(controller.isDownloading());
            assertNull(DownloadController.getDownloadController(params));
        } finally {
            DownloadController.clearById(bean.id);
            server.stop();
            new File(dir, "Song").delete();
            new File(dir, "Song.tmp").delete();
            dir.delete();
        }
    }
}
