package com.peldebex.avchat.manager.utils

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build

object IntentUtils {
    /**
     * On S and later the intent is immutable. On all versions an existing PendingIntent with an
     * equal intent and requestCode has its extras replaced.
     */
    fun getActivityPendingIntent(context: Context, requestCode: Int, intent: Intent): PendingIntent {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.getActivity(context,requestCode,intent,PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        } else {
            PendingIntent.getActivity(context,requestCode,intent,PendingIntent.FLAG_UPDATE_CURRENT)
        }
    }
    /**
     * Uses the same flag choice as getActivityPendingIntent.
     */
    fun getBroadcastPendingIntent(context: Context, requestCode: Int, intent: Intent): PendingIntent {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.getBroadcast(context,requestCode,intent,PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        } else {
            PendingIntent.getBroadcast(context,requestCode,intent,PendingIntent.FLAG_UPDATE_CURRENT)
        }
    }
}
