/*
 * Supplies and registers the call notification channel: the id is given only where channels exist,
 * and it is registered there. Registration must come before posting any notification that names
 * the id.
 */
package com.peldebex.avchat.yxavchat.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import com.peldebex.avchat.yxavchat.R

/**
 * Android 8.0 起通知需要渠道；更早的系统没有渠道，返回 null
 */
object AVChatNotificationChannelCompat26 {
    private const val CHANNEL_ID = "yx_avchat_call_channel"

    fun getNIMChannelId(context: Context): String? =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) CHANNEL_ID else null

    fun createNIMMessageNotificationChannel(context: Context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Repeating this with the same id creates no second channel, so calling it more than once
        // is harmless.
        manager.createNotificationChannel(
            NotificationChannel(CHANNEL_ID, context.getString(R.string.avchat_call), NotificationManager.IMPORTANCE_HIGH)
        )
    }
}
