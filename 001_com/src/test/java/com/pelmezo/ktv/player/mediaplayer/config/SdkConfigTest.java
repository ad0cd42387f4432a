package com.pelmezo.ktv.player.mediaplayer.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelmezo.android.stb.util.http.URLConstant;
import com.pelmezo.android.stb.util.log.Logger;
import com.pelmezo.ktv.IjkLibLoader;
import com.pelmezo.ktv.player.mediaplayer.video.SongDownloader;
import com.pelmezo.ktv.thunderijkplayer.mediaplayer.download.DownloadInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import fi.iki.elonen.NanoHTTPD;

@RunWith(RobolectricTestRunner.class)
public class SdkConfigTest {

    @Test
    public void logLevelAndCallbackReachTheHost() {
        final List<String> logged = new ArrayList<>();
        Config.getSdkConfig().setLogLevel(2).setLogCallback((level, tag, message) -> logged.add(level + " " + message));
        try {
            Logger.info("Sdk", "not at level 2");
            Logger.warn("Sdk", "warned");
            Config.getSdkConfig().setLogLevel(3);
            Logger.info("Sdk", "informed");
            assertEquals("[2 warned, 3 informed]", logged.toString());
        } finally {
            Config.getSdkConfig().clearLogCallbacks();
        }
    }

    @Test
    public void downloadLogIsPostedToTheLogServer() throws Exception {
        IjkLibLoader.load();
        final BlockingQueue<String> posted = new ArrayBlockingQueue<>(1);
        NanoHTTPD server = new NanoHTTPD("localhost", 0) {
            @Override
            public Response serve(IHTTPSession session) {
                try {
                    HashMap<String, String> body = new HashMap<>();
                    session.parseBody(body);
                    posted.add(session.getUri() + " " + body.get("postData"));
                } catch (Exception e) {
                    posted.add(e.toString());
                }
                return newFixedLengthResponse("ok");
            }
        };
        server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        try {
            URLConstant.LOG_DOWNLOAD_URL = "http://localhost:" + server.getListeningPort() + "/log/download";
            SongDownloader.uploadDownloadInfo(SongDownloader.getInstance(),
                    new DownloadInfo(0, "", "http://songs.local/0001.ts"), "{\"musicno\":\"0001\",\"resolution\":\"720\"}", "Song");
            String post = posted.poll(5, TimeUnit.SECONDS);
            assertTrue(post, post.startsWith("/log/download {"));
            assertTrue(post, post.contains("\"song_no\":\"0001\"") && post.contains("\"song_resolution\":\"720\"")
                    && post.contains("\"song_url\":\"http://songs.local/0001.ts\""));
        } finally {
            server.stop();
        }
    }
}
