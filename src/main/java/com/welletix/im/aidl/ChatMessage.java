/*
 * Holds one chat protocol message that plays three roles at once. It is a LitePal-persisted row
 * through DataSupport, a Gson-serialized packet through its @Expose fields, and a list item whose
 * view type comes from getItemType. The string type field drives both how the body is decoded
 * (through getBodyObj and ChatMessageType.getBodyClass) and which row layout is used. The layout
 * also depends on whether ownerId matches the logged-in uid from BaseCommonUtil. The body type is
 * generic so that subclasses such as AssistantMessage can fix its class.
 */
package com.welletix.im.aidl;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.Expose;
import com.google.gson.internal.LinkedTreeMap;
import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.GsonUtil;

import java.io.Serializable;

import org.litepal.annotation.Column;
import org.litepal.crud.DataSupport;

public class ChatMessage<B> extends DataSupport implements Serializable, MultiItemEntity {

    //此字段有两个用处，第一个用于标记登陆，第二个用于标记出错状况，
    @Column(ignore = true)
    @Expose
    private int code;

    @Expose
    private int groupMessage;    //1, 群组消息，其他是个人消息

    @Expose
    private int messageFormat;

    @Expose
    private long loginUid;

    @Column(ignore = true)
    @Expose
    private String notify;

    @Expose
    private String groupKey;

    @Expose
    private long groupId;

    @Expose
    private long to;

    @Expose
    private int forceUpdate;

    @Expose
    private String type;  //发送的消息类型：文本:"Text"  图片:"Image"  语音:"Audio"  异常信息："Exception"
                          //心跳反馈:"REV"  登录："Login"  登录反馈："LoginSuccess"
                          //登出:"LoginOut"  前台和后台切换："LoginKeep"  发送消息反馈："ACK"  群状态："GroupStatus"
    @Expose
    private long clientMsgId;

    @Expose
    private long serverMsgId;

    @Expose
    private long ownerId; //消息拥有者，用于判断本条消息来自哪个用户

    @Expose
    private String ownerName;

    @Expose
    private String token; //连接验证的token

    @Expose
    private String version;
    @Expose
    private String appVer;
    @Expose
    private String platform;
    @Expose
    private String appType; // 哪个产品

    @Expose
    private long createDate;

    @Expose
    private ChatGroup chatGroup;

    /**
     * When Gson parses a message without knowing B, a JSON object here comes back as a
     * LinkedTreeMap. getBodyObj converts such a map into the concrete body class.
     */
    @Expose
    private B body;

    @Expose
    private int retryCount;

    @Expose
    private int sent;

    @Expose
    private long sendKey;

    @Expose
    @Column(ignore = true)
    private String deviceId;

    @Expose
    @Column(ignore = true)
    private String sourceType;

    @Expose
    private String errMessage;

    @Expose
    @Column(ignore = true)
    private String stacktrace;

    @Expose
    private int uType; // 0x00=>Patient,0x01=>Doctor,0x02=>Sys

    private String bodyJson;
    @Expose
    private long timestamp;
    @Column(ignore = true)
    private String ownerAvatar;
    private int resend;

    public ChatMessage() {}

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Turns a body that Gson left as a LinkedTreeMap into its typed class: it writes the map back
     * to JSON, then reparses it with the class from ChatMessageType.getBodyClass. Example: type
     * "Image" with groupMessage 0 gives ImageMessageBody, while groupMessage 1 gives AssistantBody
     * whatever the type. Set type and groupMessage first, and type must be non-null unless
     * groupMessage is 1. The local bodyJson shadows the field, so the bodyJson field is left
     * unchanged. The cast to B is unchecked and is not verified here.
     */
    public B getBodyObj(LinkedTreeMap bodyObj) {
       String bodyJson = GsonUtil.getCommonGson().toJson(bodyObj);
       Class bodyClass = ChatMessageType.getBodyClass(type, groupMessage);
       B body = (B) GsonUtil.getCommonGson().fromJson(bodyJson, bodyClass);
       return body;
    }

    public long getSendKey(){
        return sendKey;
    }

    public void setSendKey(long sendKey) {
        this.sendKey = sendKey;
    }

    public int getuType() {
        return uType;
    }

    public void setuType(int uType) {
        this.uType = uType;
    }

    public int getGroupMessage() {
        return groupMessage;
    }

    public void setGroupMessage(int groupMessage) {
        this.groupMessage = groupMessage;
    }

    public int getMessageFormat() {
        return messageFormat;
    }

    public void setMessageFormat(int messageFormat) {
        this.messageFormat = messageFormat;
    }

    public long getLoginUid() {
        return loginUid;
    }

    public void setLoginUid(long loginUid) {
        this.loginUid = loginUid;
    }

    public String getNotify() {
        return notify;
    }

    public void setNotify(String notify) {
        this.notify = notify;
    }

    public String getGroupKey() {
        return groupKey;
    }

    public void setGroupKey(String groupKey) {
        this.groupKey = groupKey;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public long getTo() {
        return to;
    }

    public void setTo(long to) {
        this.to = to;
    }

    public int getForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(int forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getClientMsgId() {
        return clientMsgId;
    }

    public void setClientMsgId(long clientMsgId) {
        this.clientMsgId = clientMsgId;
    }

    public long getServerMsgId() {
        return serverMsgId;
    }

    public void setServerMsgId(long serverMsgId) {
        this.serverMsgId = serverMsgId;
    }

    public long getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(long ownerId) {
        this.ownerId = ownerId;
    }

    public String getOwnerName() {
        return ownerName;
    }
    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getAppVer() {
        return appVer;
    }

    public void setAppVer(String appVer) {
        this.appVer = appVer;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public ChatGroup getChatGroup() {
        return chatGroup;
    }

    public void setChatGroup(ChatGroup chatGroup) {
        this.chatGroup = chatGroup;
    }

    public B getBody() {
        return body;
    }

    public void setBody(B body) {
        this.body = body;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public int getSent() {
        return sent;
    }

    public void setSent(int sent) {
        this.sent = sent;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public String getErrMessage() {
        return errMessage;
    }

    public void setErrMessage(String errMessage) {
        this.errMessage = errMessage;
    }

    public String getStacktrace() {
        return stacktrace;
    }

    public void setStacktrace(String stacktrace) {
        this.stacktrace = stacktrace;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getBodyJson() {
        return bodyJson;
    }

    public void setBodyJson(String bodyJson) {
        this.bodyJson = bodyJson;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getOwnerAvatar() {
        return ownerAvatar;
    }

    public void setOwnerAvatar(String ownerAvatar) {
        this.ownerAvatar = ownerAvatar;
    }

    public int getResend() {
        return resend;
    }

    public void setResend(int resend) {
        this.resend = resend;
    }


    /**
     * View-type ids returned by getItemType for the multi-item list adapter. Each must stay
     * distinct, because one id selects one row layout. RIGHT ids are for the logged-in user's own
     * messages and LEFT ids for others, as decided by getCmd.
     */
    public static final int TYPE_MSG_TEXT_LEFT      = 1;
    public static final int TYPE_MSG_TEXT_RIGHT     = 2;
    public static final int TYPE_MSG_IMAGE_LEFT     = 3;
    public static final int TYPE_MSG_IMAGE_RIGHT    = 4;
    public static final int TYPE_MSG_AUDIO_LEFT     = 5;
    public static final int TYPE_MSG_AUDIO_RIGHT    = 6;
    public static final int TYPE_PADDING            = 7;
    public static final int TYPE_PROMPT             = 8;
    public static final int TYPE_MSG_RICH_LINK_LEFT     = 9;
    public static final int TYPE_MSG_RICH_LINK_RIGHT    = 10;
    public static final int TYPE_MSG_RICHLINK_UNSEND    = 11;
    public static final int TYPE_MSG_PRECRIBED_DRUG_LEFT           = 12;
    public static final int TYPE_MSG_PRECRIBED_DRUG_RIGHT          = 13;
    public static final int TYPE_MSG_DRUG_GUIDE_LEFT               = 14;
    public static final int TYPE_MSG_DRUG_GUIDE_RIGHT              = 15;
    public static final int TYPE_MSG_RICH_TEXT_LEFT                = 16;
    public static final int TYPE_MSG_RICH_TEXT_RIGHT               = 17;

    /**
     * Returned for any non-empty type that none of the named branches in getItemType match, such
     * as "Login" or "ACK".
     */
    public static final int TYPE_MSG_UNKNOWN_LEFT    = 18;
    public static final int TYPE_MSG_UNKNOWN_RIGHT    = 19;

    // 0: sent by the logged-in user, 1: received
    public int getCmd() { return (getOwnerId() == BaseCommonUtil.getUid() ? 0 : 1); }

    /**
     * An empty or null type gives TYPE_PADDING (7). Otherwise the type is matched exactly and
     * case-sensitively, and getCmd picks the RIGHT id for own messages and the LEFT id for others.
     * Example: type "Text" with ownerId equal to the logged-in uid gives cmd 0 and
     * TYPE_MSG_TEXT_RIGHT (2); the same message from another user gives 1.
     */
    @Override
    public int getItemType() {
        int cmd = getCmd();
        // TextUtils.isEmpty is true for null as well as "", so the equals calls below never run on
        // a null type.
        if(TextUtils.isEmpty(type)) return TYPE_PADDING;
        if(type.equals(ChatMessageType.TYPE_TEXT)) {
            if(cmd == 0)    return TYPE_MSG_TEXT_RIGHT;
            else if (cmd == 1)  return TYPE_MSG_TEXT_LEFT;
        } else if (type.equals(ChatMessageType.TYPE_IMAGE)) {
            if (cmd == 0)   return TYPE_MSG_IMAGE_RIGHT;
            else if (cmd == 1)  return TYPE_MSG_IMAGE_LEFT;
        } else if (type.equals(ChatMessageType.TYPE_AUDIO)) {
            if (cmd == 0)   return TYPE_MSG_AUDIO_RIGHT;
            else if (cmd == 1)  return TYPE_MSG_AUDIO_LEFT;
        } else if (type.equals(ChatMessageType.TYPE_TEMPLATE)) {
            if (cmd == 0)   return TYPE_MSG_RICH_LINK_RIGHT;
            else if (cmd == 1)  return TYPE_MSG_RICH_LINK_LEFT;
        } else if (type.equals(ChatMessageType.TYPE_RICHLINK)) {
            if (cmd == 0)   return TYPE_MSG_RICH_LINK_RIGHT;
            else if (cmd == 1)  return TYPE_MSG_RICH_LINK_LEFT;
        } else if (type.equals(ChatMessageType.TYPE_RICHTEXT)) {
            if (cmd == 0)   return TYPE_MSG_RICH_TEXT_RIGHT;
            else if (cmd == 1)  return TYPE_MSG_RICH_TEXT_LEFT;
        } else if (type.equals(ChatMessageType.TYPE_RICHLINK_UNSEND)) {
            // RichLink_UnSend ignores the sender and always yields 11.
            return TYPE_MSG_RICHLINK_UNSEND;
        } else if (type.equals(ChatMessageType.TYPE_RRESCRIPTION)) {
            if (cmd == 0)   return TYPE_MSG_PRECRIBED_DRUG_RIGHT;
            else if (cmd == 1)  return TYPE_MSG_PRECRIBED_DRUG_LEFT;
        } else if (type.equals(ChatMessageType.TYPE_DRUG_GUIDE)){
            if(cmd == 0) return TYPE_MSG_DRUG_GUIDE_RIGHT;
            else if(cmd == 1) return TYPE_MSG_DRUG_GUIDE_LEFT;
        } else if(type.equals(ChatMessageType.TYPE_EXCEPTION) || type.equals(ChatMessageType.TYPE_PROMPT)
                || type.equals(ChatMessageType.TYPE_FINISH_CHAT) || type.equals(ChatMessageType.TYPE_SYS_TEXT)
                || type.equals(ChatMessageType.TYPE_FINISH_NO_REPLY) || type.equals(ChatMessageType.TYPE_VIDEO)) {
            // Exception, PROMPT, Finish, SysText, FinishNoReply and Video all map to the single
            // TYPE_PROMPT id (8), whoever sent them.
            return TYPE_PROMPT;
        }else{
            // Example: type "LoginKeep" sent by another user gives TYPE_MSG_UNKNOWN_LEFT (18).
            if (cmd == 0)   return TYPE_MSG_UNKNOWN_RIGHT;
            else if (cmd == 1)  return TYPE_MSG_UNKNOWN_LEFT;
        }
        return 0;
    }

}
