package com.welletix.jkysim;

import android.content.Context;
import android.content.Intent;

import com.welletix.im.aidl.ChatGroup;
import com.welletix.im.aidl.ChatMessage;
import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysim.db.ChatGroupDBService;
import com.welletix.jkysim.db.ChatMessageDBService;
import com.welletix.jkysim.service.PushService;

import java.util.List;

/**
 * What the screens ask of the IM module: the local message store and sessions directly, and
 * everything that goes over the connection through PushService's actions.
 */
public class IMManager {
    private static final IMManager sInstance = new IMManager();

    public static IMManager getInstance() {
        return sInstance;
    }

    private Context context() {
        return IMGlobal.context != null ? IMGlobal.context : BaseCommonUtil.context;
    }

    private void startPushService(String action, ChatMessage msg) {
        Intent intent = new Intent(context(), PushService.class).setAction(action);
        if (msg != null) {
            intent.putExtra("KEY_MSG", msg);
        }
        context().startService(intent);
    }

    public void connect() {
        startPushService(PushService.ACTION_CONNECT, null);
    }

    public int getUnreadCount(long groupId) {
        return ChatGroupDBService.getInstance().getUnread(groupId);
    }

    public void readMessage(long groupId) {
        ChatGroupDBService.getInstance().setUnread(groupId, 0);
    }

    public void readMessage(List<Long> groupIds) {
        for (Long groupId : groupIds) {
            readMessage(groupId);
        }
    }

    /** Stores the session and passes it on to the screens (at once, or merged with others). */
    public void sessionUpdate(ChatGroup chatGroup, boolean isImmediatelyCallback) {
        ChatGroupDBService.getInstance().update(chatGroup);
        Intent intent = new Intent(context(), PushService.class).setAction(PushService.ACTION_SECTION_UPDATE);
        intent.putExtra("chatGroup", chatGroup);
        intent.putExtra("isImmediatelyCallback", isImmediatelyCallback);
        context().startService(intent);
    }

    public void sendGroupStatusAck(long groupId) {
        Intent intent = new Intent(context(), PushService.class).setAction(PushService.ACTION_GROUP_STATUS_ACK);
        intent.putExtra("groupId", groupId);
        context().startService(intent);
    }

    /** Messages of the group, the (from+1)th to the to-th newest, oldest first. */
    public List<ChatMessage> getMessagesByIndexForDesc(long groupId, int from, int to) {
        return ChatMessageDBService.getInstance().getChatMessageList(groupId, from, to);
    }

    public void insertHelloMsg(ChatMessage chatMessage) {
        ChatMessageDBService.getInstance().insert(chatMessage);
    }

    public void update(ChatMessage chatMessage) {
        ChatMessageDBService.getInstance().update(chatMessage);
    }

    /** Stores the message as sending (2) with its session and sends it. */
    public void sendChatMessage(ChatMessage chatMessage) {
        startPushService(PushService.ACTION_SEND_UPDATE_DB, chatMessage);
    }

    public void resendChatMessage(ChatMessage chatMessage) {
        startPushService(PushService.ACTION_SEND_UPDATE_DB, chatMessage);
    }

    /** Sends a file message once its upload is done. */
    public void sendFileMessage(ChatMessage chatMessage) {
        startPushService(PushService.ACTION_SEND_UPDATE_DB, chatMessage);
    }

    /** Stores a file message whose upload has just started (4). */
    public void insertFileMsg(ChatMessage chatMessage) {
        chatMessage.setSent(4);
        ChatMessageDBService.getInstance().insert(chatMessage);
        ChatGroupDBService.getInstance().update(chatMessage);
    }

    public void updateFileMsg(ChatMessage chatMessage) {
        ChatMessageDBService.getInstance().update(chatMessage);
    }

    /** Stores a message that is shown but not sent (a local card), with its session. */
    public void sendMsgOnlyUpdateDB(ChatMessage chatMessage) {
        ChatMessageDBService.getInstance().insert(chatMessage);
        ChatGroupDBService.getInstance().update(chatMessage);
    }
}
