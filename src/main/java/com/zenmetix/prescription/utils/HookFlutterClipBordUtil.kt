package com.zenmetix.prescription.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.JSONMethodCodec
import io.flutter.plugin.common.MethodChannel

/**
 * Takes over the clipboard calls of Flutter's platform channel, so that Dart reads the clipboard
 * only after the user has agreed to the privacy policy; writing stays open.
 */
object HookFlutterClipBordUtil {
    private const val PLATFORM_CHANNEL = "flutter/platform"

    fun hookClipBoard(engine: FlutterEngine) {
        MethodChannel(engine.dartExecutor, PLATFORM_CHANNEL, JSONMethodCodec.INSTANCE).setMethodCallHandler { call, result ->
            val clipboard = PrivacySentryHelp.context?.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
            when (call.method) {
                "Clipboard.setData" -> {
                    val text = call.argument<Any>("text")?.toString()
                    clipboard?.setPrimaryClip(ClipData.newPlainText("text", text))
                    result.success(null)
                }
                "Clipboard.getData" -> {
                    val text = if (PrivacySentryHelp.isPrivacyShow) clipboard?.primaryClip?.getItemAt(0)?.text else null
                    result.success(text?.let { mapOf("text" to it.toString()) })
                }
                "Clipboard.hasStrings" -> {
                    result.success(mapOf("value" to (PrivacySentryHelp.isPrivacyShow && clipboard?.hasPrimaryClip() == true)))
                }
                else -> result.notImplemented()
            }
        }
    }
}
