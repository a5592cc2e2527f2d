/*
 * Registers a Flutter plugin that listens on two method channels, "capsule_ui" and
 * "capsule_ui/loadImage", with this one object as the handler for both. onAttachedToEngine creates
 * and binds both lateinit channels, so it must run before onDetachedFromEngine, which unbinds
 * them. Incoming calls are dispatched by method name only, whichever channel carried them.
 */
package com.welvedex.capsule_ui

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import io.flutter.plugin.common.PluginRegistry.Registrar

public class CapsuleUiPlugin: FlutterPlugin, MethodCallHandler {
  /// The MethodChannel that will the communication between Flutter and native Android
  ///
  /// This local reference serves to register the plugin with the Flutter Engine and unregister it
  /// when the Flutter Engine is detached from the Activity
  private lateinit var channel : MethodChannel
  private lateinit var channelImage: MethodChannel

  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    channel = MethodChannel(flutterPluginBinding.flutterEngine.dartExecutor, "capsule_ui")
    channelImage = MethodChannel(flutterPluginBinding.flutterEngine.dartExecutor, "capsule_ui/loadImage")
    channel.setMethodCallHandler(this)
    channelImage.setMethodCallHandler(this)
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    channel.setMethodCallHandler(null)
    channelImage.setMethodCallHandler(null)
  }

  /**
   * Both known method names reply with "Android " plus the device's release string, and any other
   * name gets notImplemented.
   */
  override fun onMethodCall(call: MethodCall, result: Result) {
    if (call.method == "getPlatformVersion") {
      result.success("Android ${android.os.Build.VERSION.RELEASE}")
    } else if(call.method == "loadImage") {
      result.success("Android ${android.os.Build.VERSION.RELEASE}")
    } else {
      result.notImplemented()
    }
  }

  companion object {
    @JvmStatic
    fun registerWith(registrar: Registrar) {
      val channel = MethodChannel(registrar.messenger(), "capsule_ui");
      val channel1 = MethodChannel(registrar.messenger(), "capsule_ui/loadImage");
      val plugin = CapsuleUiPlugin()
      channel.setMethodCallHandler(plugin)
      channel1.setMethodCallHandler(plugin)
    }
  }

}
