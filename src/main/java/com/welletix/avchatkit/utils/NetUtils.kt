/*
 * One connectivity check built on the configured application context.
 */
package com.welletix.avchatkit.utils

import android.content.Context
import android.net.ConnectivityManager
import com.welletix.avchatkit.AVChatKitManager

object NetUtils {
    /**
     * 网络是否连接，取配置中的application；未配置时为false
     */
    @Suppress("DEPRECATION")
    fun isNetworkConnected(): Boolean {
        // No config means false, even when the device is online.
        val context = AVChatKitManager.avChatConfig?.application ?: return false
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // No active network gives null, which is not equal to true.
        return cm.activeNetworkInfo?.isConnected == true
    }
}
