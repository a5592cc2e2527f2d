package com.welletix.action;

import android.content.Context;

import com.welletix.im.aidl.ChatMessage;
import com.welletix.jkysim.service.ServiceManager;
import com.welletix.jkysim.util.MessageNotifyManager;

/**
 * An IM message from someone else that came by push rather than over the IM socket: it is shown as
 * the IM module's message notification.
 */
public class IMActionUtil {

    public static void dealReceiveMsg(Context context, ChatMessage chatMessage) {
        MessageNotifyManager.showMessageNotify(context, chatMessage, ServiceManager.getInstance());
    }
}
