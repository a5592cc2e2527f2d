/*
 * Serializable request object that wraps a MassMessageReq together with the owner id, token,
 * creation date, two long keys and a list of uid strings. It holds no logic: each accessor only
 * stores or returns its field.
 */
package com.welletix.im.model;

import java.io.Serializable;
import java.util.List;

public class MassReq implements Serializable{
    private MassMessageReq chatMessage;
    private long ownerId;
    /**
     * repeatSendKey and sendKey are independent primitive longs; each is 0 until set, and neither
     * is derived from the other here.
     */
    private long repeatSendKey;
    private long sendKey;
    private String token;
    private long createDate;
    /**
     * Uids are strings, unlike the long ownerId. The setter stores the list reference it is given,
     * and the field is null until then.
     */
    private List<String> sendUids;
    public MassMessageReq getChatMessage() {
        return chatMessage;
    }
    public void setChatMessage(MassMessageReq chatMessage) {
        this.chatMessage = chatMessage;
    }
    public long getOwnerId() {
        return ownerId;
    }
    public void setOwnerId(long ownerId) {
        this.ownerId = ownerId;
    }
    public String getToken() {
        return token;
    }
    public void setToken(String token) {
        this.token = token;
    }
    public long getRepeatSendKey() {
        return repeatSendKey;
    }
    public void setRepeatSendKey(long repeatSendKey) {
        this.repeatSendKey = repeatSendKey;
    }
    public List<String> getSendUids() {
        return sendUids;
    }
    public void setSendUids(List<String> sendUids) {
        this.sendUids = sendUids;
    }
    public long getCreateDate() {
        return createDate;
    }
    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }
    public long getSendKey() {
        return sendKey;
    }
    public void setSendKey(long sendKey) {
        this.sendKey = sendKey;
    }
}
