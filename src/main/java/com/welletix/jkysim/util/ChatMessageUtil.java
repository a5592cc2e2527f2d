/*
 * Creates outgoing chat messages with a unique client id and default sender, platform and body,
 * and derives session previews and link models from message bodies. It also converts between
 * ChatMessage, AssistantMessage and TempChatMessage by reflection over ChatMessage's declared
 * fields. The only shared state is the last issued client id, guarded by the class lock.
 */
package com.welletix.jkysim.util;

import android.text.TextUtils;

import com.welletix.im.aidl.AssistantMessage;
import com.welletix.im.aidl.ChatGroup;
import com.welletix.im.aidl.ChatMessage;
import com.welletix.im.aidl.ChatMessageType;
import com.welletix.im.aidl.TempChatMessage;
import com.welletix.im.aidl.body.AssistantBody;
import com.welletix.im.aidl.body.HealthTemplateBody;
import com.welletix.im.aidl.body.RichLickBody;
import com.welletix.im.aidl.body.RichTextBody;
import com.welletix.im.aidl.body.TextMessageBody;
import com.welletix.im.model.RichLinkModel;
import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysim.IMGlobal;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Builds chat messages and converts them between the message tables.
 */
public class ChatMessageUtil {
    private static long lastClientMsgId;

    /** Client ids are the send time in ms, kept unique and rising within this process. */
    private static synchronized long nextClientMsgId() {
        // Two calls in the same millisecond 1000 give 1000 and then 1001. A clock that steps back
        // still yields last + 1, so ids never repeat or fall within this process.
        lastClientMsgId = Math.max(System.currentTimeMillis(), lastClientMsgId + 1);
        return lastClientMsgId;
    }

    /**
     * A new message of the logged-in user in the group, still to be sent (2), with an empty body
     * of the class its type uses.
     */
    public static ChatMessage createChatMessage(String type, long groupId) {
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setType(type);
        chatMessage.setGroupId(groupId);
        chatMessage.setClientMsgId(nextClientMsgId());
        // The creation time reuses the client id, so both values match the same moment.
        chatMessage.setCreateDate(chatMessage.getClientMsgId());
        chatMessage.setOwnerId(BaseCommonUtil.getUid());
        chatMessage.setSent(2);
        // The user type is 1 in the doctor app and 0 otherwise.
        chatMessage.setuType(IMGlobal.TYPE == IMGlobal.DOCTOR ? 1 : 0);
        chatMessage.setPlatform("Android");
        chatMessage.setAppType(String.valueOf(BaseCommonUtil.APP_TYPE));
        try {
            // The body class depends on the type, with groupMessage 0. If that class can't be
            // instantiated, a TextMessageBody is used instead.
            chatMessage.setBody(getBodyClass(type, 0).newInstance());
        } catch (Exception e) {
            chatMessage.setBody(new TextMessageBody());
        }
        return chatMessage;
    }

    /** A rich-link message (RichLink, or the local RichLink_UnSend card) carrying the link. */
    public static ChatMessage createChatMessage(String type, RichLinkModel richLinkModel, long groupId) {
        // The base message's default body is replaced below, so only the link fields from the
        // model end up in the message.
        ChatMessage chatMessage = createChatMessage(type, groupId);
        RichLickBody body = new RichLickBody();
        body.setLinkTitle(richLinkModel.getLinkTitle());
        body.setLinkDetail(richLinkModel.getLinkDetail());
        body.setLinkImg(richLinkModel.getLinkImg());
        body.setLinkAddress(richLinkModel.getLinkAddress());
        chatMessage.setBody(body);
        return chatMessage;
    }

    public static ChatMessage createChatMessage(TempChatMessage tempChatMessage) {
        // Only fields declared in ChatMessage itself are copied, so any fields added by
        // TempChatMessage are not carried over.
        return copy(tempChatMessage, new ChatMessage());
    }

    public static AssistantMessage createAssistantChatMessage(ChatMessage chatMessage) {
        return copy(chatMessage, new AssistantMessage());
    }

    public static TempChatMessage createTempChatMessage(ChatMessage chatMessage) {
        return copy(chatMessage, new TempChatMessage());
    }

    /**
     * The greeting shown first in an empty chat: the welcome text, as said by the other side
     * (the service in a service session). Null when there is no welcome text.
     */
    public static ChatMessage createFirstMessage(ChatGroup chatGroup, boolean isService, String welcome) {
        if (chatGroup == null || TextUtils.isEmpty(welcome)) {
            return null;
        }
        // createChatMessage sets the logged-in user as owner; the branches below replace that
        // owner with the other side.
        ChatMessage chatMessage = createChatMessage(ChatMessageType.TYPE_TEXT, chatGroup.getGroupId());
        if (isService) {
            chatMessage.setOwnerId(chatGroup.getServiceId());
        } else if (BaseCommonUtil.getUid() == chatGroup.getPatientId()) {
            chatMessage.setOwnerId(chatGroup.getDoctorId());
        } else {
            chatMessage.setOwnerId(chatGroup.getPatientId());
        }
        // The status 1 overwrites the 2 that createChatMessage sets. The cast below relies on the
        // text type's body being a TextMessageBody, which is also the fallback.
        chatMessage.setSent(1);
        ((TextMessageBody) chatMessage.getBody()).setText(welcome);
        return chatMessage;
    }

    public static RichLinkModel createRichLinkModel(ChatMessage chatMessage) {
        // Callers must pass a message whose body is a RichLickBody, or this cast throws
        // ClassCastException.
        RichLickBody body = (RichLickBody) chatMessage.getBody();
        RichLinkModel richLinkModel = new RichLinkModel();
        richLinkModel.setLinkTitle(body.getLinkTitle());
        richLinkModel.setLinkDetail(body.getLinkDetail());
        richLinkModel.setLinkImg(body.getLinkImg());
        richLinkModel.setLinkAddress(body.getLinkAddress());
        return richLinkModel;
    }

    /** The one-line preview of a message in the session list. */
    public static String getChatGroupContent(ChatMessage chatMessage) {
        if (chatMessage == null || chatMessage.getType() == null) {
            return "";
        }
        Object body = chatMessage.getBody();
        String type = chatMessage.getType();
        // The order of the checks decides the label. An assistant body wins over any type, and the
        // type labels win over the body-class checks, so an image-type message shows the image
        // label whatever its body is.
        if (body instanceof AssistantBody) {
            return nonNull(((AssistantBody) body).getText());
        } else if (ChatMessageType.TYPE_IMAGE.equals(type)) {
            return "[图片]";
        } else if (ChatMessageType.TYPE_AUDIO.equals(type)) {
            return "[语音]";
        } else if (ChatMessageType.TYPE_VIDEO.equals(type)) {
            return "[视频]";
        } else if (ChatMessageType.TYPE_DRUG_GUIDE.equals(type)) {
            return "[用药指导]";
        } else if (ChatMessageType.TYPE_RRESCRIPTION.equals(type)) {
            return "[处方]";
        } else if (ChatMessageType.TYPE_EXCEPTION.equals(type)) {
            return nonNull(chatMessage.getErrMessage());
        } else if (body instanceof RichLickBody) {
            return "[链接]" + nonNull(((RichLickBody) body).getLinkTitle());
        } else if (body instanceof HealthTemplateBody) {
            return "[健康处方]" + nonNull(((HealthTemplateBody) body).getTitle());
        } else if (body instanceof RichTextBody) {
            String text = ((RichTextBody) body).getText();
            // Rich text with no text shows the image label.
            return TextUtils.isEmpty(text) ? "[图片]" : text;
        } else if (body instanceof TextMessageBody) {
            return nonNull(((TextMessageBody) body).getText());
        }
        // Any other body, including a null body, gives an empty preview.
        return "";
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    /** 0: sent by the logged-in user, 1: received. */
    public static int getCmd(ChatMessage chatMessage) {
        return chatMessage.getCmd();
    }

    public static Class getBodyClass(String type, int groupMessage) {
        return ChatMessageType.getBodyClass(type, groupMessage);
    }

    /** Copies every stored and wire field of the message; the body object is shared. */
    private static <T extends ChatMessage> T copy(ChatMessage from, T to) {
        // Fields are read from ChatMessage.class, not from the runtime class, so both directions
        // copy exactly the same set. Static fields are skipped.
        for (Field field : ChatMessage.class.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            try {
                // setAccessible lets private fields be read and written. An IllegalAccessException
                // is rethrown unchecked instead of leaving a half-copied message.
                field.setAccessible(true);
                field.set(to, field.get(from));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return to;
    }
}
