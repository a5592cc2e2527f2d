/*
 * Builds and posts the status-bar notifications for an audio/video call: an ongoing-call
 * notification that opens TXAVChatKitActivity, an incoming-call notification and a missed-call
 * notification that both fire a broadcast to IncomingMissClickReceiver. init() must run first,
 * because it supplies the display name, extras and NotificationManager; before that, every active*
 * method posts and cancels nothing. The ongoing and incoming notifications share one id, so
 * posting either replaces the other, and cancelling either clears whichever is showing. Each post
 * or cancel is mirrored in TXManager.notifications under the same id.
 */
package com.peldebex.avchat.txavchat.notification

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import com.peldebex.avchat.manager.constant.AVChatCallType
import com.peldebex.avchat.manager.utils.IntentUtils
import com.peldebex.avchat.txavchat.R
import com.peldebex.avchat.txavchat.TXManager
import com.peldebex.avchat.txavchat.receiver.IncomingMissClickReceiver
import com.peldebex.avchat.txavchat.ui.TXAVChatKitActivity

/**
 * 音视频 状态 通知消息封装
 */
class AVChatNotification(val context: Context) {
    /**
     * Each of the three cached notifications stays null until its build method first runs, and is
     * never reset, not even by init().
     */
    private var callingNotification // 音视频通话状态常驻通知栏
            : Notification? = null
    private var incomingCallNotification // 音视频来电状态常驻通知栏
            : Notification? = null
    private var missCallNotification // 未接听通知
            : Notification? = null
    /**
     * Caller-supplied intent whose extras are copied into the tap target of the ongoing-call
     * notification; null means no extras are copied.
     */
    private var intent: Intent? = null
    private var displayName: String? = null
    private var extraData: String? = null
    /**
     * Null until init() runs; the active* methods skip all posting and cancelling while it is
     * null.
     */
    private var notificationManager: NotificationManager? = null

    /**
     * 构建音视频通话状态常驻通知栏
     */
    @SuppressLint("UnspecifiedImmutableFlag")
    private fun buildCallingNotification() {
        // Built once and then reused: calls to init() afterwards do not change its text or target.
        // The incoming-call builder keeps its own cached notification, posted under the same id.
        if (callingNotification == null) {
            // Only the extras of the stored intent are reused; its component and flags are
            // replaced below.
            val i = Intent()
            if (intent != null) {
                i.putExtras(intent!!)
            }
            i.setClass(
                context,
                TXAVChatKitActivity::class.java
            )
            // NEW_TASK is needed to start an activity from a notification, and CLEAR_TOP brings
            // back a running call screen instead of stacking a new one.
            i.flags =
                Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
            val contentText =
                String.format(context.getString(R.string.avchat_notification), displayName)
            // 未配置或配置为 0 时使用默认图标
            val icon: Int = TXManager.config.notificationIconRes?.let {
                // For example, a configured value of 0 gives avchat_kit_listen_icon, and any
                // non-zero resource id is used as it is.
                when (it) {
                    0 -> {
                        R.drawable.avchat_kit_listen_icon
                    }
                    else -> {
                        it
                    }
                }
            } ?: R.drawable.avchat_kit_listen_icon

            callingNotification = makeNotification(
                IntentUtils.getActivityPendingIntent(
                    context,
                    CALLING_NOTIFY_ID,
                    i
                ), context.getString(
                    R.string.avchat_call
                ), contentText, contentText, icon, false, false
            )
        }
    }

    /**
     * 构建音视频来电状态常驻通知栏
     */
    @SuppressLint("UnspecifiedImmutableFlag")
    private fun buildIncomingCallNotification() {
        // Built once and then reused, separately from buildCallingNotification().
        if (incomingCallNotification == null) {
            // The tap is sent as a broadcast rather than opening an activity, and it carries only
            // extraData from init().
            val i = Intent(context, IncomingMissClickReceiver::class.java)
            i.putExtra(
                "extraData",
                extraData
            )
            // A null displayName is formatted as the text "null".
            val contentText =
                String.format(context.getString(R.string.avchat_notification), displayName)
            // 未配置或配置为 0 时使用默认图标
            val icon: Int = TXManager.config.notificationIconRes?.let {
                when (it) {
                    0 -> {
                        R.drawable.avchat_kit_listen_icon
                    }
                    else -> {
                        it
                    }
                }
            } ?: R.drawable.avchat_kit_listen_icon

            incomingCallNotification = makeNotification(
                IntentUtils.getBroadcastPendingIntent(
                    context,
                    CALLING_NOTIFY_ID,
                    i
                ), context.getString(
                    R.string.avchat_call
                ), contentText, contentText, icon, false, false
            )
        }
    }

    /**
     * 构建 未接听 通知
     */
    @SuppressLint("UnspecifiedImmutableFlag")
    private fun buildMissCallNotification() {
        // Built once, like the other two, so a later init() with a new name does not change the
        // missed-call text.
        if (missCallNotification == null) {
            val i = Intent(context, IncomingMissClickReceiver::class.java)
            i.putExtra(
                "extraData",
                extraData
            )
            val contentTextFormat =
                context.getString(R.string.avchat_no_pickup_call)
            // Any type other than VIDEO_PHARMACIST gets the same label as VIDEO_INQUIRY.
            val contentText = when (TXManager.config.videoType) {
                AVChatCallType.VIDEO_INQUIRY -> {
                    displayName + ": 【视频问诊】"
                }
                AVChatCallType.VIDEO_PHARMACIST -> {
                    displayName + ": 【视频通话】"
                }
                else -> {
                    displayName + ": 【视频问诊】"
                }
            }

            // The string resource is used as the title, and ring and vibrate are both on, so this
            // notification makes sound and vibrates, unlike the call notifications.
            missCallNotification = makeNotification(
                IntentUtils.getBroadcastPendingIntent(
                    context,
                    CALLING_NOTIFY_ID,
                    i
                ), contentTextFormat, contentText, contentText,
                R.drawable.avchat_kit_no_pickup, true, true
            )
        }
    }

    /**
     * Shared by all three builders; the notification cancels itself when tapped.
     */
    private fun makeNotification(
        pendingIntent: PendingIntent?,
        title: String?,
        content: String?,
        tickerText: String?,
        iconId: Int,
        ring: Boolean,
        vibrate: Boolean
    ): Notification {
        val channelId: String? =
            AVChatNotificationChannelCompat26.getNIMChannelId(
                context
            )
        // A null channel id falls back to the channel-less builder.
        val builder = if (channelId == null) {
            NotificationCompat.Builder(context)
        } else {
            NotificationCompat.Builder(context, channelId)
        }
        builder.setContentTitle(title)
            .setContentText(content).setAutoCancel(true)
            .setContentIntent(pendingIntent).setTicker(tickerText).setSmallIcon(iconId)
        // Lights are always on; for example ring=true and vibrate=false gives DEFAULT_LIGHTS or
        // DEFAULT_SOUND.
        var defaults = Notification.DEFAULT_LIGHTS
        if (ring) {
            defaults = defaults or Notification.DEFAULT_SOUND
        }
        if (vibrate) {
            defaults = defaults or Notification.DEFAULT_VIBRATE
        }
        builder.setDefaults(defaults)
        return builder.build()
    }

    /**
     * 激活音视频状态常驻通知栏
     *
     * @param active 激活 或 不激活
     */
    fun activeCallingNotification(active: Boolean): Notification? {
        // Returns the cached notification even when nothing was posted, so with no manager it may
        // return null or a stale instance.
        notificationManager?.run {
            if (active) {
                buildCallingNotification()
                this.notify(
                    CALLING_NOTIFY_ID,
                    callingNotification
                )
                // Overwrites any incoming-call entry, since both use CALLING_NOTIFY_ID.
                TXManager.notifications[CALLING_NOTIFY_ID] = callingNotification
            } else {
                // Shares its id with the incoming-call notification, so this also removes an
                // incoming-call notification if one is showing.
                this.cancel(CALLING_NOTIFY_ID)
                TXManager.notifications.remove(CALLING_NOTIFY_ID)
            }
        }

        return callingNotification
    }

    /**
     * 激活音视频通话邀请的状态通知栏
     *
     * @param active 激活 或 不激活
     */
    fun activeIncomingCallingNotification(active: Boolean): Notification? {
        // Mirrors activeCallingNotification() but posts the incoming-call notification under the
        // shared id.
        notificationManager?.run {
            if (active) {
                buildIncomingCallNotification()
                this.notify(
                    CALLING_NOTIFY_ID,
                    incomingCallNotification
                )
                TXManager.notifications[CALLING_NOTIFY_ID] = incomingCallNotification
            } else {
                this.cancel(CALLING_NOTIFY_ID)
                TXManager.notifications.remove(CALLING_NOTIFY_ID)
            }
        }

        return incomingCallNotification
    }

    /**
     * 激活未接听通知栏
     *
     * @param active 激活 或 不激活
     */
    fun activeMissCallNotification(active: Boolean) {
        notificationManager?.run {
            if (active) {
                buildMissCallNotification()
                // buildMissCallNotification() has just assigned it, so after the build this check
                // always passes.
                if (missCallNotification != null) {
                    this.notify(MISS_CALL_NOTIFY_ID, missCallNotification)
                    TXManager.notifications[MISS_CALL_NOTIFY_ID] = missCallNotification
                }
            } else {
                // Only cancels if this instance has built a missed-call notification; one posted
                // by another instance is left in place.
                if (missCallNotification != null) {
                    this.cancel(MISS_CALL_NOTIFY_ID)
                    TXManager.notifications.remove(MISS_CALL_NOTIFY_ID)
                }
            }
        }
    }

    /**
     * 相关参数更新
     */
    fun init(intent: Intent?, displayName: String?, extraData: String?) {
        // Updating these fields does not rebuild notifications that are already cached.
        this.intent = intent
        this.displayName = displayName
        this.extraData = extraData
        // Re-fetched on every call; creating the channel here makes sure it exists before any
        // active* method builds a notification.
        notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        AVChatNotificationChannelCompat26.createNIMMessageNotificationChannel(context)
    }

    companion object {
        /**
         * Shared by the ongoing and incoming notifications and also used as the PendingIntent
         * request code by all three builders.
         */
        private const val CALLING_NOTIFY_ID = 111
        private const val MISS_CALL_NOTIFY_ID = 112
    }
}
