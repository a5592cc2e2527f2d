package com.welletix.jkysim.util;

import android.content.ContentValues;
import android.text.TextUtils;

import com.welletix.im.aidl.ChatGroup;
import com.welletix.jkysbase.BaseCommonUtil;

import org.litepal.crud.DataSupport;

/**
 * Session rules: the system-message session (type -1) and named doctor groups (type 5).
 */
public class GroupUtil {

    public static boolean isHasUnreadSystemMsg() {
        return DataSupport.isExist(ChatGroup.class, "type = -1 and unread > 0 and loginUid = ?", String.valueOf(BaseCommonUtil.getUid()));
    }

    public static void readSystemMsg() {
        ContentValues values = new ContentValues();
        values.put("unread", 0);
        DataSupport.updateAll(ChatGroup.class, values, "type = -1 and loginUid = ?", String.valueOf(BaseCommonUtil.getUid()));
    }

    /** A doctor group (type 5) is titled by its own name when it has one. */
    public static boolean isShowGroupName(ChatGroup chatGroup) {
        return chatGroup != null && chatGroup.getType() == 5 && !TextUtils.isEmpty(chatGroup.getGroupName());
    }
}
