package com.pelmezo.ktv.player.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelmezo.android.stb.util.http.URLConstant;
import com.pelmezo.ktv.LyricsRuleLoader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD;

@RunWith(RobolectricTestRunner.class)
public class LyricsHelperTest {
    private NanoHTTPD server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void ruleFileIsAskedForDownloadedAndLoaded() throws Exception {
        server = new NanoHTTPD("localhost", 0) {
            @Override
            public Response serve(IHTTPSession session) {
                Map<String, List<String>> q = session.getParameters();
                if (session.getUri().equals("/MusicService.aspx") && q.get("op").get(0).equals("getallmusicfile")
                        && q.get("musictype").get(0).equals("24")) {
                    String file = "http://localhost:" + getListeningPort() + "/rules/noise.rule";
                    return newFixedLengthResponse(Response.Status.OK, "application/json",
                            "{\"code\":0,\"msg\":\"OK\",\"result\":\"" + file + "\"}");
                }
                if (session.getUri().equals("/rules/noise.rule")) {
                    return newFixedLengthResponse(Response.Status.OK, "application/octet-stream", "RULES v1");
                }
                return newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", "");
            }
        };
        server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        URLConstant.BASE_URL_LYRIC = "http://localhost:" + server.getListeningPort() + "/";

        LyricsHelper.getInstance().loadLyricsNewRules(RuntimeEnvironment.getApplication());

        for (int i = 0; i < 100 && LyricsRuleLoader.getRules() == null; i++) {
            Thread.sleep(50);
        }
        assertEquals("RULES v1", new String(LyricsRuleLoader.getRules()));
        assertTrue(LyricsRuleLoader.getRuleFilePath().endsWith("/lyrics/rule/noise.rule"));
    }
}
