package com.welvedex.zytracker.utils

import android.content.Context
import com.welvedex.zytracker.data.bean.ScreenInfo
import java.security.MessageDigest

object TrackerTool {
    fun getScreenInfo(context: Context): ScreenInfo {
        val metrics = context.resources.displayMetrics
        return ScreenInfo(metrics.widthPixels.toFloat(), metrics.heightPixels.toFloat(), metrics.density.toDouble())
    }

    /**
     * The user token sent with each upload: the MD5 of app id, device id and user id, in hex.
     */
    fun createUToken(appId: String?, deviceId: String, userId: String): String {
        val digest = MessageDigest.getInstance("MD5").digest("${appId ?: ""}$deviceId$userId".toByteArray())
        return digest.joinToString("") { "%02x".format(it) }
    }
}
