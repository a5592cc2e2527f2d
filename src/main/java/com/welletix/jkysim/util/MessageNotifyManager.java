/*
 * Posts a system notification for an incoming chat message and can remove it again.
 * showMessageNotify finds the message's session, picks a title, builds a tap intent that opens
 * NewChatActivity for that session, and posts under the fixed id IM_NOTIFY_ID. cancelIMNotify
 * clears that same id. Because every message reuses one id, a new message replaces the one shown
 * before it instead of stacking.
 */
package com.welletix.jkysim.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.welletix.im.aidl.ChatGroup;
import com.welletix.im.aidl.ChatMessage;
import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysim.activity.NewChatActivity;
import com.welletix.jkysim.db.ChatGroupDBService;
import com.welletix.jkysim.service.ServiceManager;

/**
 * The notification of a received IM message; tapping it opens the chat of its session.
 */
public class MessageNotifyManager {
    private static final String CHANNEL_ID = "im_message";
    private static final int IM_NOTIFY_ID = 0x494d;

    public static void showMessageNotify(Context context, ChatMessage chatMessage, ServiceManager serviceManager) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists does nothing, so running this on every
            // message is harmless.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "消息", NotificationManager.IMPORTANCE_DEFAULT));
        }
        // The stored session wins. The message's own copy is used only when the database has no
        // row for its group id.
        ChatGroup chatGroup = ChatGroupDBService.getInstance().find(chatMessage.getGroupId());
        if (chatGroup == null) {
            chatGroup = chatMessage.getChatGroup();
        }
        String title = chatMessage.getOwnerName();
        if (chatGroup != null) {
            // The title names the other party: if the logged-in uid is the session's patient, the
            // doctor's name is shown, otherwise the patient's.
            title = BaseCommonUtil.getUid() == chatGroup.getPatientId() ? chatGroup.getDoctorName() : chatGroup.getPatientName();
        }
        // This fallback covers a missing owner name and an empty party name alike: the app's label
        // is shown instead.
        if (TextUtils.isEmpty(title)) {
            title = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        }
        Intent intent = new Intent(context, NewChatActivity.class);
        intent.putExtra("chatGroup", chatGroup);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The group id, cast to int, is the request code, so each session gets its own
        // PendingIntent. FLAG_UPDATE_CURRENT replaces the stored chatGroup extra of an existing
        // one.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, (int) chatMessage.getGroupId(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(title)
                .setContentText(ChatMessageUtil.getChatGroupContent(chatMessage))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        manager.notify(IM_NOTIFY_ID, builder.build());
    }

    public static void cancelIMNotify(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(IM_NOTIFY_ID);
    }
}
