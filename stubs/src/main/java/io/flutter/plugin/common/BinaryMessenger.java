// Stand-in for the Flutter engine's BinaryMessenger (the engine is a host program no registry
// serves). Messages pass as objects, without a codec: a method channel gets a MethodCall and
// answers through a MethodChannel.Result; an event channel gets "listen"/"cancel" calls and an
// EventChannel.EventSink.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    void setMessageHandler(String channel, BinaryMessageHandler handler);

    /** Delivers a message to the channel's handler, as the Dart side does. */
    void send(String channel, Object message, Object reply);

    interface BinaryMessageHandler {
        void onMessage(Object message, Object reply);
    }
}
