// Stand-in for the Flutter engine (not served): no Dart runs here. It holds the handler of each
// channel by name; the Dart side (a test, or the start command) calls them with invokeFromDart and
// listen, and reads what native code sent to Dart in toDart.
package io.flutter.embedding.engine.dart;

import android.os.Handler;
import android.os.Looper;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DartExecutor implements BinaryMessenger {
    public static class DartEntrypoint {
        public static DartEntrypoint createDefault() {
            return new DartEntrypoint();
        }
    }

    /** A call that native code sent to Dart. */
    public static final class ToDart {
        public final String channel;
        public final MethodCall call;

        ToDart(String channel, MethodCall call) {
            this.channel = channel;
            this.call = call;
        }
    }

    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
    private final Map<String, EventChannel.StreamHandler> streams = new HashMap<>();
    public final List<ToDart> toDart = new ArrayList<>();
    private boolean running;

    public void executeDartEntrypoint(DartEntrypoint entrypoint) {
        running = true;
    }

    public boolean isExecutingDart() {
        return running;
    }

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    @Override
    public void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) handlers.remove(channel); else handlers.put(channel, handler);
    }

    @Override
    public void setStreamHandler(String channel, EventChannel.StreamHandler handler) {
        if (handler == null) streams.remove(channel); else streams.put(channel, handler);
    }

    @Override
    public void sendToDart(String channel, MethodCall call, MethodChannel.Result callback) {
        new Handler(Looper.getMainLooper()).post(() -> toDart.add(new ToDart(channel, call)));
        // No Dart runs to answer: the callback is told that nothing handles the method.
        if (callback != null) new Handler(Looper.getMainLooper()).post(callback::notImplemented);
    }

    /** Dart's side: calls a method on a channel; a channel with no handler is not answered, as in Flutter. */
    public boolean invokeFromDart(String channel, String method, Object arguments, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) return false;
        try {
            handler.onMethodCall(new MethodCall(method, arguments), result);
        } catch (RuntimeException e) {
            // As Flutter's method channel does: a handler that throws answers Dart with an error.
            result.error("error", e.getMessage(), android.util.Log.getStackTraceString(e));
        }
        return true;
    }

    /** Dart's side: listens to an event channel. */
    public boolean listen(String channel, Object arguments, EventChannel.EventSink sink) {
        EventChannel.StreamHandler handler = streams.get(channel);
        if (handler == null) return false;
        handler.onListen(arguments, sink);
        return true;
    }
}
