package com.pelmezo.player.plugin;

import com.elroro.score_engine.ScoreEnginePlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * The example for hosted code (README): does the Flutter host's part inside Robolectric. It
 * attaches both plugins to the stand-in engine, sends the player's and the score engine's calls
 * and prints each reply and event. Not a test (surefire's default includes skip it).
 */
@RunWith(RobolectricTestRunner.class)
public class FlutterHostExample {
    private static Map<String, Object> args(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static void call(DartSide dart, List<Object> events, String channel, String method, Object args) {
        System.out.println(channel + " " + method + " " + args + " -> " + dart.call(channel, method, args));
        DartSide.idle(200);
        for (Object e : events) {
            String text = String.valueOf(e);
            System.out.println("  event " + (text.length() > 300 ? text.substring(0, 300) + "..." : text));
        }
        events.clear();
    }

    @Test
    public void run() {
        FlutterEngine engine = new FlutterEngine(RuntimeEnvironment.getApplication());
        engine.addPlugin(new ThunderPlayerPlugin());
        engine.addPlugin(new ScoreEnginePlugin());
        DartSide dart = new DartSide(engine);
        List<Object> playerEvents = dart.listen("thunder_player/events");
        String player = "thunder_player";
        call(dart, playerEvents, player, "initPlayer", args("userId", "demo-user"));
        call(dart, playerEvents, player, "setDataSource", args("songId", 1001, "songName", "Demo", "acc", 0, "org", 1));
        call(dart, playerEvents, player, "start", null);
        call(dart, playerEvents, player, "getPlayerState", null);
        call(dart, playerEvents, player, "switchTrack", null);
        call(dart, playerEvents, player, "setVolume", args("volume", 0.5));
        List<Object> scoreEvents = dart.listen("com.elroro.score_engine/events");
        String score = "com.elroro.score_engine/methods";
        call(dart, scoreEvents, score, "initEngine", args("baseFileData", new byte[32 * 4],
                "config", args("style", 0, "difficulty", 1)));
        call(dart, scoreEvents, score, "startScoring", null);
        DartSide.idle(500);
        call(dart, scoreEvents, score, "stopScoring", null);
        engine.destroy();
    }
}
