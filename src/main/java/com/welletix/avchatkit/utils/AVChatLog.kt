/*
 * Debug logger gated on the current config; with no config or debugState not true, messages are
 * dropped.
 */
package com.welletix.avchatkit.utils

import android.util.Log
import com.welletix.avchatkit.AVChatKitManager

/**
 * 通话日志，只在配置的debugState为true时输出
 */
object AVChatLog {
    private const val TAG = "AVChatKit"

    fun d(msg: String) {
        if (AVChatKitManager.avChatConfig?.debugState == true) {
            Log.d(TAG, msg)
        }
    }
}
