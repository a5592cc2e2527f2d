/*
 * Builds and posts one notification that cancels itself when tapped. On Android 8 and later it
 * first creates the shared channel. Tapping the notification fires the caller's intent as a
 * broadcast, through a PendingIntent keyed by the notification id.
 */
package com.welletix.jkysbase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

/**
 * Posts a notification whose tap sends the given broadcast intent.
 */
public class NotificationUtil {
    private static final String CHANNEL_ID = "jkys_notify";

    /** An empty title uses the app's name; ticker is the status-bar text. */
    public static void sendNotify(Context context, int id, String title, String content, String ticker, int icon, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists keeps its importance and changes no user
            // settings, so this call runs on every post.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "通知", NotificationManager.IMPORTANCE_DEFAULT));
        }
        // Using id as the request code gives each notification id its own PendingIntent.
        // FLAG_UPDATE_CURRENT replaces the extras when the same id is reused.
        PendingIntent pending = PendingIntent.getBroadcast(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(icon)
                .setContentTitle(TextUtils.isEmpty(title) ? context.getApplicationInfo().loadLabel(context.getPackageManager()) : title)
                .setContentText(content)
                .setTicker(ticker)
                .setAutoCancel(true)
                .setContentIntent(pending);
        // Posting again with an id that is already shown replaces that notification.
        manager.notify(id, builder.build());
    }
}
