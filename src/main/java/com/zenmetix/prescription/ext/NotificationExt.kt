package com.zenmetix.prescription.ext

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import com.zenmetix.prescription.R
import com.zenmetix.prescription.receiver.IMNotificationReceiver

/** Builds and delivers the notification. */
fun NotificationManager.sendIMNotification(title:String, message: String,groupId:Long,channel:String,applicationContext: Context) {
    val contentIntent = Intent(applicationContext, IMNotificationReceiver::class.java)
    // IMNotificationReceiver reads groupId from this extra when the notification is tapped.
    contentIntent.also { it.putExtra("groupId",groupId) }
    // The request code is derived from groupId so each group gets its own PendingIntent,
    // and FLAG_UPDATE_CURRENT only refreshes the extra for the same group.
    val contentPendingIntent = PendingIntent.getBroadcast(
            applicationContext,
            groupId.toInt(),
            contentIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

    // notify uses groupId.toInt() as the id, keeping only the low 32 bits; a later message for the
    // same group replaces the earlier notification.
    val builder = NotificationCompat.Builder(applicationContext, channel)
            .setSmallIcon(R.drawable.icon_launcher_shadow)
            .setContentTitle(title)
            .setContentText(message)
            .setAutoCancel(true)
            .setContentIntent(contentPendingIntent)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
    // Deliver the notification
    notify(groupId.toInt(), builder.build())
}
