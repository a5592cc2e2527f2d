// Stand-in for the Flutter engine (not served): the JSON encoding, which the engine's own channels
// (flutter/platform) use.
package io.flutter.plugin.common;

public final class JSONMethodCodec implements MethodCodec {
    public static final JSONMethodCodec INSTANCE = new JSONMethodCodec();
}
