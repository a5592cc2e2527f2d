/*
 * Clears the app's unread count by delegating to the shared AppMsgCountUtil instance.
 */
package com.norvora.prescription.tools;

import com.welletix.jkyscommon.AppMsgCountUtil;

/**
 * 应用角标中的消息数
 */
public class IMAppMsgCountUtil {

    /**
     * 退出登录时清空未读数
     */
    public static void resetAppMsgCount() {
        AppMsgCountUtil.getInstance().appcountRestNum();
    }
}
