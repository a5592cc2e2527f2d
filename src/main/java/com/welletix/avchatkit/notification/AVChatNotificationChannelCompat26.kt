/*
 * Creates one high-importance channel for call notifications and reports its id. Below API 26 both
 * calls do nothing and the id is null, since channels do not exist there.
 */
package com.welletix.avchatkit.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build

/**
 * 通话通知的渠道，API 26起才有
 */
object AVChatNotificationChannelCompat26 {
    private const val CHANNEL_ID = "nim_avchat_tip_channel_130"
    private const val CHANNEL_NAME = "音视频通话提醒"

    fun createNIMMessageNotificationChannel(context: Context) {
        // The channel APIs used below exist only from O onward.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The lookup makes every call after the first a cheap no-op.
        if (manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH)
            )
        }
    }

    /**
     * Null on older versions, where no channel was made.
     */
    fun getNIMChannelId(context: Context): String? =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) CHANNEL_ID else null
}
