// Stand-in for the Flutter engine (not served): the engine side of the channels. It keeps each
// channel's handler by name, so that the Dart side (a test, or the start command) can call it, and
// it keeps each call that native code sends to Dart.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);

    void setStreamHandler(String channel, EventChannel.StreamHandler handler);

    void sendToDart(String channel, MethodCall call, MethodChannel.Result callback);
}
