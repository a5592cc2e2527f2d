/*
 * Persists one mass-send record through LitePal. It holds the assistant message itself, a JSON
 * string form of it, a send key, creation time, owner, an int type and a recipient summary (a
 * count and a names string). Nothing here keeps chatMessage and chatMessageJson in step, so code
 * that writes one must also set the other if both are read later.
 */
package com.welletix.im.aidl;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class MassMessage extends DataSupport implements Serializable {
    private AssistantMessage chatMessage;
    private String chatMessageJson;
    private long sendKey;
    private long createDate;
    private long ownerId;
    /**
     * An int here, unlike ChatMessage's String type, so the two values are not interchangeable and
     * are not compared anywhere in this class.
     */
    private int type;
    private int uidCount;
    private String receiveNames;

    public AssistantMessage getChatMessage() {
        return chatMessage;
    }

    public void setChatMessage(AssistantMessage chatMessage) {
        this.chatMessage = chatMessage;
    }

    public String getChatMessageJson() {
        return chatMessageJson;
    }

    public void setChatMessageJson(String chatMessageJson) {
        this.chatMessageJson = chatMessageJson;
    }

    public long getSendKey() {
        return sendKey;
    }

    public void setSendKey(long sendKey) {
        this.sendKey = sendKey;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public long getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(long ownerId) {
        this.ownerId = ownerId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getUidCount() {
        return uidCount;
    }

    public void setUidCount(int uidCount) {
        this.uidCount = uidCount;
    }

    public String getReceiveNames() {
        return receiveNames;
    }

    public void setReceiveNames(String receiveNames) {
        this.receiveNames = receiveNames;
    }
}
