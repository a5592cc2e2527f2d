package com.welletix.im.model.event;

import com.welletix.im.aidl.ChatGroup;

/**
 * A session changed (new preview or time): the session list replaces its row.
 */
public class ChatGroupRefreshEvent {
    private ChatGroup chatGroup;

    public ChatGroupRefreshEvent(ChatGroup chatGroup) {
        this.chatGroup = chatGroup;
    }

    public ChatGroup getChatGroup() {
        return chatGroup;
    }
}
