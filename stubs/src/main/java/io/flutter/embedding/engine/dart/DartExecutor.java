// Stand-in for the Flutter engine's DartExecutor: the messenger between plugins and the Dart side.
// A host plays the Dart side with send(): to a method channel a MethodCall and a Result, to an
// event channel MethodCall("listen"/"cancel") and an EventSink. A channel without a handler
// answers notImplemented.
package io.flutter.embedding.engine.dart;

import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

public class DartExecutor implements BinaryMessenger {
    private final Map<String, BinaryMessageHandler> handlers = new HashMap<>();

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    @Override
    public void send(String channel, Object message, Object reply) {
        BinaryMessageHandler handler = handlers.get(channel);
        if (handler != null) {
            handler.onMessage(message, reply);
        } else if (reply instanceof MethodChannel.Result) {
            ((MethodChannel.Result) reply).notImplemented();
        }
    }
}
