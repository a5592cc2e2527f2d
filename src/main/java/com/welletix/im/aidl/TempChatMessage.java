/*
 * Subclass of ChatMessage in which every member is an override that forwards straight to the
 * ChatMessage implementation, so an instance stores and returns exactly what a plain ChatMessage
 * would. The type therefore adds only a distinct class for the same message data: callers can tell
 * these messages apart with instanceof or getClass, while every field read and write still goes
 * through the parent's storage. Any change made in ChatMessage reaches this class automatically,
 * and editing an override here changes behaviour for this subtype alone.
 */
package com.welletix.im.aidl;

import com.google.gson.internal.LinkedTreeMap;

/**
 * Declares no fields and no constructor, so Java supplies a default constructor that calls the
 * parent's no-argument constructor, and all state lives in ChatMessage.
 */
public class TempChatMessage extends ChatMessage {
    /**
     * Takes a Gson LinkedTreeMap, the map type Gson builds when a JSON object is read into an
     * untyped field, and hands it to the parent unchanged; the result is whatever
     * ChatMessage.getBodyObj returns for that map.
     */
    @Override
    public Object getBodyObj(LinkedTreeMap jsonBodyObj) {
        return super.getBodyObj(jsonBodyObj);
    }

    /**
     * The group-message flag is an int rather than a boolean; both accessors pass the value
     * through without checking it.
     */
    @Override
    public int getGroupMessage() {
        return super.getGroupMessage();
    }

    @Override
    public void setGroupMessage(int groupMessage) {
        super.setGroupMessage(groupMessage);
    }

    @Override
    public int getMessageFormat() {
        return super.getMessageFormat();
    }

    @Override
    public void setMessageFormat(int messageFormat) {
        super.setMessageFormat(messageFormat);
    }

    @Override
    public long getLoginUid() {
        return super.getLoginUid();
    }

    @Override
    public void setLoginUid(long loginUid) {
        super.setLoginUid(loginUid);
    }

    @Override
    public String getNotify() {
        return super.getNotify();
    }

    @Override
    public void setNotify(String notify) {
        super.setNotify(notify);
    }

    @Override
    public String getGroupKey() {
        return super.getGroupKey();
    }

    @Override
    public void setGroupKey(String groupKey) {
        super.setGroupKey(groupKey);
    }

    @Override
    public long getGroupId() {
        return super.getGroupId();
    }

    @Override
    public void setGroupId(long groupId) {
        super.setGroupId(groupId);
    }

    @Override
    public long getTo() {
        return super.getTo();
    }

    @Override
    public void setTo(long to) {
        super.setTo(to);
    }

    @Override
    public int getForceUpdate() {
        return super.getForceUpdate();
    }

    @Override
    public void setForceUpdate(int forceUpdate) {
        super.setForceUpdate(forceUpdate);
    }

    @Override
    public String getType() {
        return super.getType();
    }

    @Override
    public void setType(String type) {
        super.setType(type);
    }

    /**
     * Client and server message ids are separate longs held by the parent; this class neither
     * generates nor validates them.
     */
    @Override
    public long getClientMsgId() {
        return super.getClientMsgId();
    }

    @Override
    public void setClientMsgId(long clientMsgId) {
        super.setClientMsgId(clientMsgId);
    }

    @Override
    public long getServerMsgId() {
        return super.getServerMsgId();
    }

    @Override
    public void setServerMsgId(long serverMsgId) {
        super.setServerMsgId(serverMsgId);
    }

    @Override
    public long getOwnerId() {
        return super.getOwnerId();
    }

    @Override
    public void setOwnerId(long ownerId) {
        super.setOwnerId(ownerId);
    }

    @Override
    public String getOwnerName() {
        return super.getOwnerName();
    }

    @Override
    public void setOwnerName(String ownerName) {
        super.setOwnerName(ownerName);
    }

    @Override
    public String getToken() {
        return super.getToken();
    }

    @Override
    public void setToken(String token) {
        super.setToken(token);
    }

    @Override
    public String getVersion() {
        return super.getVersion();
    }

    @Override
    public void setVersion(String version) {
        super.setVersion(version);
    }

    @Override
    public String getAppVer() {
        return super.getAppVer();
    }

    @Override
    public void setAppVer(String appVer) {
        super.setAppVer(appVer);
    }

    @Override
    public String getPlatform() {
        return super.getPlatform();
    }

    @Override
    public void setPlatform(String platform) {
        super.setPlatform(platform);
    }

    @Override
    public String getAppType() {
        return super.getAppType();
    }

    @Override
    public void setAppType(String appType) {
        super.setAppType(appType);
    }

    @Override
    public long getCreateDate() {
        return super.getCreateDate();
    }

    @Override
    public void setCreateDate(long createDate) {
        super.setCreateDate(createDate);
    }

    /**
     * The ChatGroup is handed to and from the parent with no conversion or null check here.
     */
    @Override
    public ChatGroup getChatGroup() {
        return super.getChatGroup();
    }

    @Override
    public void setChatGroup(ChatGroup chatGroup) {
        super.setChatGroup(chatGroup);
    }

    /**
     * The body exists both as an untyped Object and as a JSON string via getBodyJson; nothing in
     * this class keeps the two in step.
     */
    @Override
    public Object getBody() {
        return super.getBody();
    }

    @Override
    public void setBody(Object body) {
        super.setBody(body);
    }

    /**
     * Retry count, sent state and resend are plain ints forwarded to the parent with no range
     * check in this class.
     */
    @Override
    public int getRetryCount() {
        return super.getRetryCount();
    }

    @Override
    public void setRetryCount(int retryCount) {
        super.setRetryCount(retryCount);
    }

    @Override
    public int getSent() {
        return super.getSent();
    }

    @Override
    public void setSent(int sent) {
        super.setSent(sent);
    }

    @Override
    public String getSourceType() {
        return super.getSourceType();
    }

    @Override
    public void setSourceType(String sourceType) {
        super.setSourceType(sourceType);
    }

    @Override
    public String getErrMessage() {
        return super.getErrMessage();
    }

    @Override
    public void setErrMessage(String errMessage) {
        super.setErrMessage(errMessage);
    }

    @Override
    public String getStacktrace() {
        return super.getStacktrace();
    }

    @Override
    public void setStacktrace(String stacktrace) {
        super.setStacktrace(stacktrace);
    }

    @Override
    public int getCode() {
        return super.getCode();
    }

    @Override
    public void setCode(int code) {
        super.setCode(code);
    }

    @Override
    public String getBodyJson() {
        return super.getBodyJson();
    }

    @Override
    public void setBodyJson(String bodyJson) {
        super.setBodyJson(bodyJson);
    }

    @Override
    public long getTimestamp() {
        return super.getTimestamp();
    }

    @Override
    public void setTimestamp(long timestamp) {
        super.setTimestamp(timestamp);
    }

    @Override
    public String getOwnerAvatar() {
        return super.getOwnerAvatar();
    }

    @Override
    public void setOwnerAvatar(String ownerAvatar) {
        super.setOwnerAvatar(ownerAvatar);
    }

    @Override
    public int getResend() {
        return super.getResend();
    }

    @Override
    public void setResend(int resend) {
        super.setResend(resend);
    }

    @Override
    public int getuType() {
        return super.getuType();
    }

    @Override
    public void setuType(int uType) {
        super.setuType(uType);
    }
}
