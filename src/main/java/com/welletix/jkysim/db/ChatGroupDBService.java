package com.welletix.jkysim.db;

import android.content.ContentValues;

import com.welletix.im.aidl.ChatGroup;
import com.welletix.im.aidl.ChatMessage;
import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysim.util.ChatMessageUtil;

import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * The sessions of the logged-in user in the ChatGroup table, one row per groupId.
 */
public class ChatGroupDBService {
    private static final String WHERE_GROUP = "groupId = ? and loginUid = ?";
    private static ChatGroupDBService sInstance;

    public static synchronized ChatGroupDBService getInstance() {
        if (sInstance == null) {
            sInstance = new ChatGroupDBService();
        }
        return sInstance;
    }

    private static String uid() {
        return String.valueOf(BaseCommonUtil.getUid());
    }

    public synchronized ChatGroup find(long groupId) {
        List<ChatGroup> list = DataSupport.where(WHERE_GROUP, String.valueOf(groupId), uid()).limit(1).find(ChatGroup.class);
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    /** The sessions newest first, count rows from offset from. */
    public synchronized List<ChatGroup> getChatGroupList(int from, int count) {
        return DataSupport.where("loginUid = ?", uid()).order("time desc").limit(count).offset(from).find(ChatGroup.class);
    }

    public synchronized boolean exist(ChatGroup chatGroup) {
        return DataSupport.isExist(ChatGroup.class, WHERE_GROUP, String.valueOf(chatGroup.getGroupId()), uid());
    }

    public synchronized void insert(ChatGroup chatGroup) {
        chatGroup.setLoginUid(BaseCommonUtil.getUid());
        chatGroup.assignBaseObjId(0);
        chatGroup.save();
    }

    public synchronized void update(ChatGroup chatGroup) {
        if (!exist(chatGroup)) {
            insert(chatGroup);
            return;
        }
        chatGroup.setLoginUid(BaseCommonUtil.getUid());
        chatGroup.updateAll(WHERE_GROUP, String.valueOf(chatGroup.getGroupId()), uid());
        setUnread(chatGroup.getGroupId(), chatGroup.getUnread());
    }

    public synchronized int getUnread(long groupId) {
        ChatGroup chatGroup = find(groupId);
        return chatGroup == null ? 0 : chatGroup.getUnread();
    }

    /** Written through ContentValues, because 0 is also the value an update may skip as unset. */
    public synchronized void setUnread(long groupId, int unread) {
        ContentValues values = new ContentValues();
        values.put("unread", unread);
        DataSupport.updateAll(ChatGroup.class, values, WHERE_GROUP, String.valueOf(groupId), uid());
    }

    public synchronized ChatGroup update(ChatMessage message) {
        return update(message, false, false);
    }

    /**
     * Moves the message's session to this message: its preview and time when the message is not
     * older than the session, one more unread when addUnread, and with takeServerGroup the
     * session as the server sent it inside the message (names, avatars, type). A session not yet
     * stored is created.
     *
     * @return the stored session
     */
    public synchronized ChatGroup update(ChatMessage message, boolean addUnread, boolean takeServerGroup) {
        ChatGroup stored = find(message.getGroupId());
        ChatGroup group = stored;
        if (stored == null || (takeServerGroup && message.getChatGroup() != null)) {
            group = message.getChatGroup() != null ? message.getChatGroup() : new ChatGroup();
            group.setGroupId(message.getGroupId());
            if (stored != null) {
                group.setUnread(stored.getUnread());
                group.setContent(stored.getContent());
                group.setTime(stored.getTime());
            }
        }
        if (message.getCreateDate() >= group.getTime()) {
            group.setContent(ChatMessageUtil.getChatGroupContent(message));
            group.setTime(message.getCreateDate());
        }
        if (addUnread) {
            group.setUnread(group.getUnread() + 1);
        }
        if (stored == null) {
            insert(group);
        } else {
            update(group);
        }
        return group;
    }
}
