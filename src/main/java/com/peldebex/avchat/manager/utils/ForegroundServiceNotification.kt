/*
 * Builds one ongoing call notification and uses it to keep a service in the foreground. The
 * constructor first creates the channel on API 26 and later, then calls update, which promotes the
 * service through startForeground. Later update calls either replace the posted notification in
 * place or promote the service again. The id is read once from NotificationID.iD when the instance
 * is created, and every update reuses it, so the notification is replaced rather than duplicated.
 */
package com.peldebex.avchat.manager.utils

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.pm.ServiceInfo
import android.os.Build
import androidx.core.app.NotificationCompat

class ForegroundServiceNotification(private val service: Service,title: String? = null,pendingIntent: PendingIntent? = null) {

    private val notificationManager = service.applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    private val notificationId = NotificationID.iD

    private fun buildNotification(title :String,pendingIntent:PendingIntent?): Notification {
        val ctx = service.applicationContext
        val appIcon = ctx.applicationInfo.icon
        // On API 26 and later the platform builder takes the channel id directly. Below that,
        // NotificationCompat ignores the channel. setOnlyAlertOnce keeps repeated updates silent,
        // and setOngoing stops the user from swiping the notification away.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification.Builder(service, NOTIFICATION_CHANNEL_ID)
                .setContentTitle(title)
                .setContentText("正在通话中...")
                .setSmallIcon(appIcon)
                .setContentIntent(pendingIntent)
                .setOnlyAlertOnce(true)
                .setOngoing(true)
                .build()
        } else {
            NotificationCompat.Builder(service, NOTIFICATION_CHANNEL_ID)
                .setContentTitle(title)
                .setContentText("正在通话中...")
                .setSmallIcon(appIcon)
                .setContentIntent(pendingIntent)
                .setOnlyAlertOnce(true)
                .setOngoing(true)
                .build()
        }
    }

    /**
     * setupChannel must run before update, because on API 26 and later startForeground fails when
     * the notification's channel does not exist.
     */
    init {
        setupChannel()
        update(title ?: "正在通话中...",pendingIntent)
    }

    private fun setupChannel() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return

        val channel = NotificationChannel(
            NOTIFICATION_CHANNEL_ID,
            NOTIFICATION_CHANNEL_NAME,
            NotificationManager.IMPORTANCE_DEFAULT
        ).apply {
            // The channel plays no sound, does not vibrate, shows no badge, and shows full content
            // on the lock screen.
            setSound(null, null)
            enableVibration(false)
            setShowBadge(false)
            lockscreenVisibility = Notification.VISIBILITY_PUBLIC
        }

        notificationManager.createNotificationChannel(channel)
    }

    fun update(title: String? = null,pendingIntent: PendingIntent?){
        // activeNotifications needs API 23. Below that, isActive stays false, so every update
        // calls startForeground again, which also posts the new content.
        var isActive = false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            isActive = notificationManager.activeNotifications.any { it.id == notificationId }
        }
        val notification = buildNotification(title ?: "正在通话中...",pendingIntent)

        // If the notification is already posted, notify swaps its content. Otherwise
        // startForeground posts it and promotes the service.
        if (isActive) {
            notificationManager.notify(notificationId, notification)
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // On API 30 and later, the service declares that it uses both the camera and the
                // microphone while it is in the foreground.
                service.startForeground(
                    notificationId,
                    notification,
                    ServiceInfo.FOREGROUND_SERVICE_TYPE_CAMERA or ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE
                )
            } else {
                service.startForeground(notificationId, notification)
            }
        }

    }

    companion object {
        const val NOTIFICATION_CHANNEL_ID = "av_chat_channel_id"
        const val NOTIFICATION_CHANNEL_NAME = "问诊视频通知"
        const val NOTIFICATION_CHANNEL_DESC = "用于问诊视频通知服务"
    }
}
