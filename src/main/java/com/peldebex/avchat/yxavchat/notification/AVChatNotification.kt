/*
 * Builds and posts the call notifications for a video call: an outgoing call that opens
 * AVChatKitActivity, an incoming call and a missed call, both of which send their extraData to
 * IncomingMissClickReceiver. init must run first, because it stores the caller's data, gets the
 * NotificationManager and creates the channel; until then every active* method returns without
 * posting anything. Each active* method builds its notification lazily through a build* method,
 * which caches the result and hands it to makeNotification. The outgoing and incoming
 * notifications share one cache and one ID. Posted notifications are also recorded in
 * YXManager.notifications under the same ID.
 */
package com.peldebex.avchat.yxavchat.notification

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import com.peldebex.avchat.manager.constant.AVChatCallType
import com.peldebex.avchat.manager.utils.IntentUtils
import com.peldebex.avchat.yxavchat.R
import com.peldebex.avchat.yxavchat.YXManager
import com.peldebex.avchat.yxavchat.receiver.IncomingMissClickReceiver
import com.peldebex.avchat.yxavchat.ui.AVChatKitActivity

/**
 * 通知显示控制
 *
 */
class AVChatNotification(val context: Context) {

    // 状态属性
    private var intent: Intent? = null // 外部传来的，启动界面用的intent
    /**
     * Formatted into the calling text and used as the prefix of the missed-call text.
     */
    private var displayName: String? = null // 用户名
    /**
     * Passed as the "extraData" extra to IncomingMissClickReceiver by the incoming and missed-call
     * notifications.
     */
    private var extraData: String? = null // 额外信息，用于业务层定义


    // 显示控制
    private var notificationManager: NotificationManager? = null
    private var callingNotification: Notification? = null
    /**
     * Tells which kind callingNotification holds, so each build method can decide whether the
     * cached one can be reused.
     */
    private var callingIsIncoming = false
    /**
     * Built once and then reused; nothing in this class clears it, so calling init again does not
     * change its text.
     */
    private var missCallNotification: Notification? = null
    private var account: String? = null

    @SuppressLint("UnspecifiedImmutableFlag")
    private fun buildCallingNotification() {
        // Calling and incoming notifications share this cache; each build replaces a cached one
        // of the other kind.
        if (callingNotification != null && !callingIsIncoming) {
            // An outgoing-call notification is already cached, so it is reused as is.
            return
        }
        callingIsIncoming = false
        val intent = Intent()
        if (this.intent != null) {
            // Copies the caller's extras so that AVChatKitActivity gets the same data when it is
            // reopened from the notification.
            intent.putExtras(this.intent!!)
        }
        intent.setClass(context, AVChatKitActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        val text = context.getString(R.string.avchat_notification)
        val contentStr = String.format(text, displayName)
        // A null or zero configured icon falls back to the default drawable. For example, a
        // notificationIconRes of 0 gives avchat_kit_listen_icon.
        val notificationIconRes = if(YXManager.config.notificationIconRes == null) R.drawable.avchat_kit_listen_icon else {
            if(YXManager.config.notificationIconRes!!.toInt() == 0) R.drawable.avchat_kit_listen_icon else {
                YXManager.config.notificationIconRes
            }
        }
        // CALLING_NOTIFY_ID is also used as the request code of the PendingIntent.
        val pendingIntent: PendingIntent? = IntentUtils.getActivityPendingIntent(
            context, CALLING_NOTIFY_ID, intent
        )
        // The calling notification only lights; it has no sound or vibration.
        callingNotification = makeNotification(
            pendingIntent,
            context.getString(R.string.avchat_call),
            contentStr,
            contentStr,
            notificationIconRes!!,
            false,
            false
        )
    }

    @SuppressLint("UnspecifiedImmutableFlag")
    private fun buildIncomingCallingNotification() {
        if (callingNotification != null && callingIsIncoming) {
            return
        }
        callingIsIncoming = true
        // A tap on an incoming call sends a broadcast to IncomingMissClickReceiver instead of
        // opening the activity directly.
        val intent = Intent(context, IncomingMissClickReceiver::class.java).apply {
            putExtra("extraData", extraData)
        }
        val text = context.getString(R.string.avchat_notification)
        val contentStr = String.format(text, displayName)
        val notificationIconRes = if(YXManager.config.notificationIconRes == null) R.drawable.avchat_kit_listen_icon else {
            if(YXManager.config.notificationIconRes!!.toInt() == 0) R.drawable.avchat_kit_listen_icon else {
                YXManager.config.notificationIconRes
            }
        }
        val pendingIntent: PendingIntent? = IntentUtils.getBroadcastPendingIntent(
            context, CALLING_NOTIFY_ID, intent
        )
        callingNotification = makeNotification(
            pendingIntent,
            context.getString(R.string.avchat_call),
            contentStr,
            contentStr,
            notificationIconRes!!,
            false,
            false
        )
    }

    @SuppressLint("UnspecifiedImmutableFlag")
    private fun buildMissCallNotification() {
        if (missCallNotification != null) {
            return
        }
        val intent = Intent(context, IncomingMissClickReceiver::class.java).apply {
            putExtra("extraData", extraData)
        }
        // Uses CALLING_NOTIFY_ID as its request code, with the same receiver component as the
        // incoming notification.
        val pendingIntent: PendingIntent? = IntentUtils.getBroadcastPendingIntent(
            context, CALLING_NOTIFY_ID, intent
        )
        val text = context.getString(R.string.avchat_no_pickup_call)
        val contentStr: String
        // Only VIDEO_PHARMACIST gets its own label; every other call type, including unknown ones,
        // gets the same label as VIDEO_INQUIRY.
        contentStr = when (YXManager.config.videoType) {
            AVChatCallType.VIDEO_INQUIRY -> {
                "$displayName: 【视频问诊】"
            }
            AVChatCallType.VIDEO_PHARMACIST -> {
                "$displayName: 【视频通话】"
            }
            else -> {
                "$displayName: 【视频问诊】"
            }
        }
        // The missed-call notification rings and vibrates and always uses the no-pickup icon.
        missCallNotification = makeNotification(
            pendingIntent,
            text,
            contentStr,
            contentStr,
            R.drawable.avchat_kit_no_pickup,
            true,
            true
        )
    }

    private fun makeNotification(
        pendingIntent: PendingIntent?, title: String, content: String,
        tickerText: String, iconId: Int, ring: Boolean, vibrate: Boolean
    ): Notification {
        // When no channel ID is returned, the builder is created without a channel.
        val channelId = AVChatNotificationChannelCompat26.getNIMChannelId(context)
        // The lazy delegate is first read on the next statement, so the builder is in effect
        // created right away.
        val builder: NotificationCompat.Builder by lazy {
            if (channelId == null) {
                NotificationCompat.Builder(context)
            } else {
                NotificationCompat.Builder(context, channelId)
            }
        }
        builder.setContentTitle(title)
            .setContentText(content)
            .setAutoCancel(true)
            .setContentIntent(pendingIntent)
            .setTicker(tickerText)
            .setSmallIcon(iconId)
        // Lights are always on, and the flags only add to them. With ring and vibrate both true,
        // as for a missed call, the result is DEFAULT_LIGHTS | DEFAULT_SOUND | DEFAULT_VIBRATE.
        var flags = Notification.DEFAULT_LIGHTS
        if (ring) {
            flags = flags or Notification.DEFAULT_SOUND
        }
        if (vibrate) {
            flags = flags or Notification.DEFAULT_VIBRATE
        }

        builder.setDefaults(flags)
        return builder.build()
    }

    /**
     * Before init, this returns the cached value, which may be null, without posting it.
     * Deactivating cancels the notification but keeps it in the cache, so the old one is still
     * returned.
     */
    fun activeCallingNotification(active: Boolean): Notification? {
        if (notificationManager == null) {
            return callingNotification
        }
        if (active) {
            buildCallingNotification()
            notificationManager?.notify(CALLING_NOTIFY_ID, callingNotification)
            // Records what is posted under its notification ID, so YXManager.notifications mirrors
            // the system tray.
            YXManager.notifications[CALLING_NOTIFY_ID] = callingNotification
        } else {
            this.notificationManager?.cancel(CALLING_NOTIFY_ID)
            YXManager.notifications.remove(CALLING_NOTIFY_ID)
        }
        return callingNotification
    }

    /**
     * Posts under the same ID as the outgoing call, so it replaces an outgoing notification that
     * is on screen.
     */
    fun activeIncomingCallingNotification(active: Boolean): Notification? {
        if (notificationManager == null) {
            return callingNotification
        }
        if (active) {
            buildIncomingCallingNotification()
            notificationManager?.notify(CALLING_NOTIFY_ID, callingNotification)
            YXManager.notifications[CALLING_NOTIFY_ID] = callingNotification
        } else {
            this.notificationManager?.cancel(CALLING_NOTIFY_ID)
            YXManager.notifications.remove(CALLING_NOTIFY_ID)
        }
        return callingNotification
    }

    /**
     * Does nothing before init. A cancel is only issued once a missed-call notification has been
     * built.
     */
    fun activeMissCallNotification(active: Boolean) {
        if (notificationManager == null) {
            return
        }
        if (active) {
            buildMissCallNotification()
            if (missCallNotification != null) {
                notificationManager?.notify(MISS_CALL_NOTIFY_ID, missCallNotification)
                YXManager.notifications[MISS_CALL_NOTIFY_ID] = missCallNotification
            }
        } else {
            if (missCallNotification != null) {
                this.notificationManager?.cancel(MISS_CALL_NOTIFY_ID)
                YXManager.notifications.remove(MISS_CALL_NOTIFY_ID)
            }
        }
    }

    /**
     * Must be called before any active* method, because notificationManager stays null until this
     * runs.
     */
    fun init(intent: Intent?, account: String?, displayName: String?, extraData: String?) {
        this.intent = intent
        this.account = account
        this.displayName = displayName
        this.extraData = extraData
        notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        AVChatNotificationChannelCompat26.createNIMMessageNotificationChannel(context)
    }

    companion object {
        /**
         * The two IDs are distinct, so a missed-call notification can be shown alongside a calling
         * one.
         */
        private const val CALLING_NOTIFY_ID = 111
        private const val MISS_CALL_NOTIFY_ID = 112
    }
}
