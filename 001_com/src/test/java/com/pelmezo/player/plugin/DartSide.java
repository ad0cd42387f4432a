package com.pelmezo.player.plugin;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/** Plays the Dart side of the stand-in Flutter engine inside Robolectric: calls and listens. */
public class DartSide {
    private final FlutterEngine engine;

    public DartSide(FlutterEngine engine) {
        this.engine = engine;
    }

    /** Sends a method call and runs the main looper until the reply comes (at most 15 s). */
    public String call(String channel, String method, Object arguments) {
        final String[] reply = new String[1];
        engine.getDartExecutor().send(channel, new MethodCall(method, arguments), new MethodChannel.Result() {
            public void success(Object result) { reply[0] = "success " + result; }
            public void error(String code, String message, Object details) { reply[0] = "error " + code + " " + message; }
            public void notImplemented() { reply[0] = "notImplemented"; }
        });
        for (long end = System.currentTimeMillis() + 15_000; reply[0] == null && System.currentTimeMillis() < end; ) {
            idle(20);
        }
        return reply[0];
    }

    /** Listens on an event channel; the events arrive in the returned list. */
    public List<Object> listen(String channel) {
        List<Object> events = new CopyOnWriteArrayList<>();
        engine.getDartExecutor().send(channel, new MethodCall("listen", null), (EventChannel.EventSink) events::add);
        return events;
    }

    /** Runs the main looper for about ms milliseconds of real and looper time. */
    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
