/*
 * Names the wire strings used in a message's type field and maps a type plus the group flag to the
 * body class used to decode it. ChatMessage.getItemType compares against these strings to choose
 * row layouts, and ChatMessage.getBodyObj calls getBodyClass. All matching is exact and
 * case-sensitive, so "text" matches none of them.
 */
package com.welletix.im.aidl;

import com.welletix.im.aidl.body.AssistantBody;
import com.welletix.im.aidl.body.AudioMessageBody;
import com.welletix.im.aidl.body.DrugGuideBody;
import com.welletix.im.aidl.body.HealthTemplateBody;
import com.welletix.im.aidl.body.ImageMessageBody;
import com.welletix.im.aidl.body.PrescriptionBody;
import com.welletix.im.aidl.body.RichLickBody;
import com.welletix.im.aidl.body.RichTextBody;
import com.welletix.im.aidl.body.TextMessageBody;

public class ChatMessageType {
    public static final String TYPE_TEXT = "Text";
    public static final String TYPE_IMAGE = "Image";
    public static final String TYPE_AUDIO = "Audio";
    public static final String TYPE_VIDEO = "Video";
    public static final String TYPE_EXCEPTION = "Exception";
    public static final String TYPE_LOGIN = "Login";
    public static final String TYPE_LOGINKEEP = "LoginKeep";
    public static final String TYPE_LOGINSUCCESS = "LoginSuccess";
    public static final String TYPE_LOGINOUT = "LoginOut";
    public static final String TYPE_ACK = "ACK";
    public static final String TYPE_REV = "REV";
    public static final String TYPE_GROUP_STATUS_ACK = "GroupStatus";
    public static final String TYPE_SYS_TEXT = "SysText";
    public static final String TYPE_PROMPT = "PROMPT";
    public static final String TYPE_TEMPLATE = "Template";
    public static final String TYPE_RICHLINK = "RichLink";
    public static final String TYPE_RICHLINK_UNSEND = "RichLink_UnSend";
    public static final String TYPE_RICHTEXT = "RichText";
    public static final String TYPE_FINISH_CHAT = "Finish";
    public static final String TYPE_FINISH_NO_REPLY = "FinishNoReply";
    public static final String TYPE_RRESCRIPTION = "Prescription";
    public static final String TYPE_DRUG_GUIDE = "DrugGuide";
    /**
     * Fixed user-facing notice text kept alongside the type names. It is not a type value, and
     * neither getBodyClass nor getItemType compares against it.
     */
    public static final String DRUG_GUIDE_PROMPT = "温馨提示：请患者完善相关检查后仔细查询阅读药物使用方法，适应症、禁忌症、药物不良反应后根据具体情况选择。";

    /**
     * The group check runs first, so a group message (groupMessage 1) always decodes as
     * AssistantBody and type is never read, even when it is null. For any other groupMessage, type
     * must be non-null because type.equals is called on it. Example: ("Prescription", 0) gives
     * PrescriptionBody, while ("Prescription", 1) gives AssistantBody.
     */
    public static Class getBodyClass(String type, int groupMessage){
        if (groupMessage == 1) {
            return AssistantBody.class;
        }
        if (type.equals(TYPE_TEXT)) {
            return TextMessageBody.class;
        } else if (type.equals(TYPE_RRESCRIPTION)){
            return PrescriptionBody.class;
        } else if (type.equals(TYPE_TEMPLATE)) {
            return HealthTemplateBody.class;
        } else if (type.equals(TYPE_RICHLINK)) {
            return RichLickBody.class;
        } else if (type.equals(TYPE_RICHTEXT)) {
            return RichTextBody.class;
        } else if (type.equals(TYPE_DRUG_GUIDE)) {
            return DrugGuideBody.class;
        } else if (type.equals(TYPE_AUDIO)) {
            return AudioMessageBody.class;
        } else if (type.equals(TYPE_IMAGE)) {
            return ImageMessageBody.class;
        } else if (type.equals(TYPE_FINISH_NO_REPLY)) {
            return TextMessageBody.class;
        } else {
            return TextMessageBody.class;
        }
    }

}
