// Stand-in for the Flutter engine (not served): how a channel's calls are encoded. No Dart runs here,
// so calls pass between the two sides as objects and a codec only names the encoding.
package io.flutter.plugin.common;

public interface MethodCodec {
}
