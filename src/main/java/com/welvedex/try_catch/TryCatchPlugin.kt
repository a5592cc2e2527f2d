package com.welvedex.try_catch

import android.content.Context
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.PluginRegistry

public class TryCatchPlugin: FlutterPlugin, MethodChannel.MethodCallHandler {
  /// The MethodChannel that will the communication between Flutter and native Android
  ///
  /// This local reference serves to register the plugin with the Flutter Engine and unregister it
  /// when the Flutter Engine is detached from the Activity
  private lateinit var channel : MethodChannel
  /**
   * Application context, set on engine attach; stays null when the plugin is created through
   * registerWith.
   */
  private var mContext: Context? = null

  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    mContext = flutterPluginBinding.applicationContext
    channel = MethodChannel(flutterPluginBinding.getFlutterEngine().getDartExecutor(), "try_catch");
    channel.setMethodCallHandler(this);
  }

  /**
   * Dispatches on the method name; any name other than the three handled here is answered with
   * notImplemented.
   */
  override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
    if ("initTryCatch" == call.method) {
      // Each branch casts the argument to a fixed type, so a caller sending another type makes the
      // cast throw.
      val backupDirectory = call.arguments as String
      result.success(null)
    } else if ("captureFlutterError" == call.method) {
      val data = call.arguments as String
      result.success(null)
    } else if ("nativeLogImplementation" == call.method) {
      val logData = call.arguments as HashMap<String, String>
      result.success(null)
    } else {
      result.notImplemented()
    }
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    // Detaches the handler so the engine no longer routes "try_catch" calls to this instance.
    channel.setMethodCallHandler(null)
  }

  companion object {

    // Registration through the older Registrar API; does the same as onAttachedToEngine.
    @JvmStatic
    fun registerWith(registrar: PluginRegistry.Registrar) {
      val channel = MethodChannel(registrar.messenger(), "try_catch")
      channel.setMethodCallHandler(TryCatchPlugin())
    }
  }
}
