/*
 * Builds, posts and cancels two call notifications. The calling notification reopens
 * AVChatKitActivity with the stored intent's extras. The missed-call notification sends a
 * broadcast to IncomingMissClickReceiver carrying extraData. init must run first: it stores the
 * call data, gets the NotificationManager and creates the channel, and until then both active
 * methods do nothing. Each notification is built once and cached, and every post or cancel is
 * mirrored in AVChatKitManager.notifications under the same id.
 */
package com.welletix.avchatkit.notification

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import com.welletix.avchatkit.AVChatKitManager
import com.welletix.avchatkit.R
import com.welletix.avchatkit.constant.AVChatCallType
import com.welletix.avchatkit.constant.AVChatExtras
import com.welletix.avchatkit.receiver.IncomingMissClickReceiver
import com.welletix.avchatkit.ui.AVChatKitActivity

class AVChatNotification(val context: Context) {

    /**
     * These are set by init but only read when a notification is first built. A notification that
     * is already cached keeps the values it was built with, even if init is called again.
     */
    private var intent: Intent? = null
    private var account: String? = null
    private var displayName: String? = null
    private var extraData: String? = null
    private var notificationManager: NotificationManager? = null
    private var callingNotification: Notification? = null
    private var missCallNotification: Notification? = null

    fun init(
        intent: Intent?,
        account: String?,
        displayName: String?,
        extraData: String?
    ) {
        this.intent = intent
        this.account = account
        this.displayName = displayName
        this.extraData = extraData
        notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The channel is created before anything is built, because makeNotification looks up its
        // id and falls back to a builder without a channel when the id is null.
        AVChatNotificationChannelCompat26.createNIMMessageNotificationChannel(context)
    }

    private fun buildCallingNotification() {
        if (callingNotification == null) {
            val intent = Intent()
            if (this.intent != null) {
                // Only the extras are copied. The stored intent's action and data are dropped, and
                // the component is replaced just below.
                intent.putExtras(this.intent!!)
            }
            intent.setClass(context, AVChatKitActivity::class.java)
            // NEW_TASK is needed to start an activity from a non-activity context. CLEAR_TOP
            // brings back an existing AVChatKitActivity in the task by finishing the activities
            // above it.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            val format = context.getString(R.string.avchat_notification)
            val content = java.lang.String.format(format, displayName)
            // A configured icon of null or 0 falls back to the default listen icon, so smallIconId
            // is always set before it is passed below.
            val smallIconId: Int?
            if (AVChatKitManager.avChatConfig?.notificationIconRes == null ||
                AVChatKitManager.avChatConfig?.notificationIconRes == 0) {
                smallIconId = R.drawable.avchat_kit_listen_icon
            } else {
                smallIconId =  AVChatKitManager.avChatConfig?.notificationIconRes
            }
            // FLAG_UPDATE_CURRENT replaces the extras of a matching PendingIntent that already
            // exists with the ones built here.
            val pendingIntent = PendingIntent.getActivity(
                context,
                CALLING_NOTIFY_ID,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT
            )
            val ring = context.getString(R.string.avchat_call)
            callingNotification = makeNotification(
                pendingIntent,
                ring,
                content,
                content,
                smallIconId!!,
                false,
                false
            )
        }
    }

    private fun buildMissCallNotification() {
        if (missCallNotification == null) {
            val intent = Intent(context, IncomingMissClickReceiver::class.java)
            intent.putExtra(AVChatExtras.EXTRA_DATA, extraData)
            // This uses the same request code, 111, as the calling notification. It is still a
            // separate PendingIntent, because a broadcast PendingIntent is never matched with an
            // activity one.
            val pendingIntent = PendingIntent.getBroadcast(
                context,
                CALLING_NOTIFY_ID,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT
            )
            val ring = context.getString(R.string.avchat_no_pickup_call)
            //只显示 用户名和通话类型
            val content = when (AVChatKitManager.avChatConfig?.videoType) {
                AVChatCallType.VIDEO_INQUIRY -> {
                    "${displayName}: 【视频问诊】"
                }
                AVChatCallType.VIDEO_PHARMACIST -> {
                    "${displayName}: 【视频通话】"
                }
                else -> "${displayName}: 【视频问诊】"
            }
            // The missed-call notification adds sound and vibration. The calling one passes false
            // for both, so it only gets default lights.
            missCallNotification = makeNotification(
                pendingIntent,
                ring,
                content,
                content,
                R.drawable.avchat_kit_no_pickup,
                true,
                true
            )
        }
    }

    private fun makeNotification(
        contentIntent: PendingIntent,
        ring: String,
        text: String,
        ticker: String,
        smallIconId: Int,
        sound: Boolean,
        vibrate: Boolean
    ): Notification {
        val channelId = AVChatNotificationChannelCompat26.getNIMChannelId(context)
        val builder = if (channelId == null) {
            NotificationCompat.Builder(context)
        } else {
            NotificationCompat.Builder(
                context,
                channelId
            )
        }
        // Lights are always on. With vibrate and sound both true, the result is DEFAULT_LIGHTS (4)
        // | DEFAULT_VIBRATE (2) | DEFAULT_SOUND (1) = 7.
        var defaults = Notification.DEFAULT_LIGHTS

        if (vibrate) {
            defaults = defaults or Notification.DEFAULT_VIBRATE
        }
        if (sound) {
            defaults = defaults or Notification.DEFAULT_SOUND
        }

        // Auto-cancel removes the notification from the shade when it is tapped, but it stays in
        // AVChatKitManager.notifications until the matching active call passes false.
        builder.setContentTitle(ring)
            .setContentText(text)
            .setAutoCancel(true)
            .setContentIntent(contentIntent)
            .setTicker(ticker)
            .setSmallIcon(smallIconId)
            .setDefaults(defaults)
        return builder.build()
    }

    /**
     * Returns the cached calling notification even after it has been cancelled. It returns null
     * only if the notification was never built, for example when init has not run.
     */
    fun activeCallingNotification(active: Boolean): Notification? {
        notificationManager?.let {
            if (active) {
                buildCallingNotification()
                notificationManager?.notify(CALLING_NOTIFY_ID, callingNotification)
                AVChatKitManager.notifications[CALLING_NOTIFY_ID] = callingNotification
            } else {
                notificationManager?.cancel(CALLING_NOTIFY_ID)
                AVChatKitManager.notifications.remove(CALLING_NOTIFY_ID)
            }
        }
        return callingNotification
    }

    fun activeMissCallNotification(active: Boolean) {
        notificationManager?.let {
            if (active) {
                buildMissCallNotification()
                missCallNotification?.let { notify ->
                    notificationManager?.notify(MISS_CALL_NOTIFY_ID, notify)
                    AVChatKitManager.notifications[MISS_CALL_NOTIFY_ID] = missCallNotification
                }
            } else {
                // The cancel is skipped unless this instance has built a missed-call notification.
                if (missCallNotification != null) {
                    notificationManager?.cancel(MISS_CALL_NOTIFY_ID)
                    AVChatKitManager.notifications.remove(MISS_CALL_NOTIFY_ID)
                }
            }
        }
    }

    companion object {
        /**
         * The two ids are distinct, so both notifications can be shown at once. Posting again
         * under the same id replaces the earlier notification.
         */
        private const val CALLING_NOTIFY_ID = 111
        private const val MISS_CALL_NOTIFY_ID = 112
    }
}
