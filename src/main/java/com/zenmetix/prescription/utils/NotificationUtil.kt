/*
 * Manages Android notification channels through NotificationManagerCompat.
 * createNotificationChannelsForNative picks a fixed list of channel ids and names by device brand
 * and passes it to createLocalNotificationChannel, which registers only ids that are not already
 * present. hasLocalNotificationChannel and deleteLocalNotificationChannel look up one id among the
 * channels the system reports. Each method reads the channel list fresh from the system, so
 * nothing is cached between calls.
 */
package com.zenmetix.prescription.utils

import android.app.NotificationChannel
import android.content.Context
import android.os.Build
import android.util.Log

import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationManagerCompat

import java.util.ArrayList
import java.util.Locale

object NotificationUtil {
    val tag = "NotificationUtil"

    /**
     * Each new channel gets default importance, with its name and description taken from the
     * ZyNotificationChannel fields.
     */
    private fun createLocalNotificationChannel(context: Context, channelIds: List<ZyNotificationChannel>) {
        val notifyManager = NotificationManagerCompat.from(context)
        val localChannels: List<NotificationChannel> = notifyManager.notificationChannels

        // The labelled loop lets a match in the inner scan skip straight to the next requested
        // channel, so an id that already exists is never created again.
        channels@ for (channel in channelIds) {
            if (localChannels.isNotEmpty()) {
                for (localChannel in localChannels) {
                    Log.d(tag, "hasLocalNotificationChannel localChannel>>>:" + localChannel.id + ", " + localChannel.name)
                    // Each local channel is logged as the scan passes it, up to the match.
                    if (localChannel.id == channel.channelId) continue@channels
                }
            }

            Log.d(tag, "createLocalNotificationChannel newChannel:" +  channel.toJson())
            val notificationChannel = NotificationChannelCompat.Builder(channel.channelId, NotificationManagerCompat.IMPORTANCE_DEFAULT)
                .setName(channel.channnelName)
                .setDescription(channel.channelDesc)
                .build()
            notifyManager.createNotificationChannel(notificationChannel)
        }
    }

    fun createNotificationChannelsForNative(context: Context) {
        // The brand is compared in lowercase, so "OPPO" and "Oppo" both match; brands other than
        // oppo and vivo create no channels.
        val brand = Build.BRAND.lowercase(Locale.getDefault())
        Log.d(tag, "createNotificationChannelsForNative brand:" + brand)
        if ("oppo" == brand) {
            val channels: MutableList<ZyNotificationChannel> = ArrayList()
            channels.add(ZyNotificationChannel("zywz_logistics_message", "订单与物流", ""))
            channels.add(ZyNotificationChannel("zywz_activity_message", "活动通知", ""))
            channels.add(ZyNotificationChannel("zywz_work_todo_message", "工作信息通知", ""))
            channels.add(ZyNotificationChannel("zywz_im_message", "即时通讯", ""))
            createLocalNotificationChannel(context, channels)
        } else if ("vivo" == brand) {
            val channels: MutableList<ZyNotificationChannel> = ArrayList()
            channels.add(ZyNotificationChannel("ORDER", "订单与物流", ""))
            channels.add(ZyNotificationChannel("MARKETING", "运营活动", ""))
            channels.add(ZyNotificationChannel("TODO", "工作信息通知", ""))
            channels.add(ZyNotificationChannel("IM", "即时消息", ""))
            createLocalNotificationChannel(context, channels)
        }
    }

    /**
     * Returns true at the first channel whose id equals channelId; an empty list or no match gives
     * false.
     */
    fun hasLocalNotificationChannel(context: Context, channelId: String): Boolean {
        Log.d(tag, "hasLocalNotificationChannel channelId:" + channelId)
        val notifyManager = NotificationManagerCompat.from(context)
        val localChannels: List<NotificationChannel> = notifyManager.notificationChannels
        if (localChannels.isNotEmpty()) {
            for (localChannel in localChannels) {
                Log.d(tag, "hasLocalNotificationChannel localId:" + localChannel.id + ", " + localChannel.name)
                if (localChannel.id == channelId) return true
            }
        }
        return false
    }

    fun deleteLocalNotificationChannel(context: Context, channelId: String): Boolean {
        Log.d(tag, "deleteLocalNotificationChannel channelId:" + channelId)
        val notifyManager = NotificationManagerCompat.from(context)
        val localChannels: List<NotificationChannel> = notifyManager.notificationChannels
        if (localChannels.isNotEmpty()) {
            for (localChannel in localChannels) {
                Log.d(tag, "deleteLocalNotificationChannel localId:" + localChannel.id)
                if (localChannel.id == channelId) {
                    // Deletion happens only for an id the system already lists, so the return
                    // value tells whether a channel was removed.
                    notifyManager.deleteNotificationChannel(channelId)
                    return true
                }
            }
        }
        return false
    }
}
