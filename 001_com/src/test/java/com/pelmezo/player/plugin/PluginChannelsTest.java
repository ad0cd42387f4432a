package com.pelmezo.player.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elroro.score_engine.ScoreEnginePlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.embedding.engine.FlutterEngine;

/** Both plugins answer through their channels on the stand-in Flutter engine. */
@RunWith(RobolectricTestRunner.class)
public class PluginChannelsTest {
    private static Map<String, Object> args(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    @Test
    public void thunderPlayerAnswersOnItsChannel() {
        FlutterEngine engine = new FlutterEngine(RuntimeEnvironment.getApplication());
        engine.addPlugin(new ThunderPlayerPlugin());
        DartSide dart = new DartSide(engine);
        assertEquals("notImplemented", dart.call("thunder_player", "noSuchMethod", null));
        assertEquals("error NOT_INITIALIZED Player not initialized", dart.call("thunder_player", "start", null));
        // The licence gate refuses, so the library's initialize fails: reply code 6.
        assertEquals("success 6", dart.call("thunder_player", "initPlayer", args("userId", "u1")));
        assertEquals("error NOT_INITIALIZED Player not initialized", dart.call("thunder_player", "setDataSource", args("songId", 1)));
        engine.destroy();
    }

    @Test
    public void scoreEngineAnswersAndSendsEvents() {
        FlutterEngine engine = new FlutterEngine(RuntimeEnvironment.getApplication());
        engine.addPlugin(new ScoreEnginePlugin());
        DartSide dart = new DartSide(engine);
        List<Object> events = dart.listen("com.elroro.score_engine/events");
        String channel = "com.elroro.score_engine/methods";
        assertEquals("notImplemented", dart.call(channel, "noSuchMethod", null));
        assertEquals("error INVALID_ARGUMENT baseFileData cannot be null", dart.call(channel, "initEngine", args()));
        assertEquals("success true", dart.call(channel, "initEngine", args("baseFileData", new byte[32 * 4])));
        assertTrue(dart.call(channel, "getVersion", null).startsWith("success "));
        assertEquals("success null", dart.call(channel, "startScoring", null));
        assertEquals("success true", dart.call(channel, "isScoring", null));
        assertEquals("success null", dart.call(channel, "stopScoring", null));
        // After a release, a new init scores again.
        assertEquals("success null", dart.call(channel, "releaseEngine", null));
        assertEquals("success true", dart.call(channel, "initEngine", args("baseFileData", new byte[32 * 4])));
        assertEquals("success null", dart.call(channel, "startScoring", null));
        assertEquals("success null", dart.call(channel, "stopScoring", null));
        DartSide.idle(100);
        events.removeIf(e -> "score_result".equals(((Map<?, ?>) e).get("type")));
        assertEquals("[initialized, scoring_started, scoring_stopped, initialized, scoring_started, scoring_stopped]", types(events));
        engine.destroy();
    }

    private static String types(List<Object> events) {
        StringBuilder sb = new StringBuilder("[");
        for (Object e : events) sb.append(sb.length() > 1 ? ", " : "").append(((Map<?, ?>) e).get("type"));
        return sb.append("]").toString();
    }
}
