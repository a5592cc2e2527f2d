/*
 * Base for the push SDK's intent service: subclasses implement two hooks, and every other callback
 * is left empty. A transmitted message is first acknowledged to the SDK with its task and message
 * ids. Its payload bytes then become a string for msgHandle; a message with no payload is
 * acknowledged but not passed on. The client id goes unchanged to initReceiveClientId.
 */
package com.norvora.gettui;

import android.content.Context;

import com.google.gson.Gson;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

/**
 * 个推消息接收的基类：回执透传消息后交给 msgHandle，cid 交给 initReceiveClientId
 */
public abstract class AppIntentService extends GTIntentService {

    /**
     * A single Gson shared by subclasses for parsing payloads.
     */
    protected final Gson gson = new Gson();

    /**
     * 上报获取到的 clientId
     */
    protected abstract void initReceiveClientId(Context context, String clientid);

    /**
     * 处理透传数据
     */
    protected abstract void msgHandle(Context context, String data);

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        // 发送第三方回执
        PushManager.getInstance().sendFeedbackMessage(context, msg.getTaskId(), msg.getMessageId(), 90001);
        byte[] payload = msg.getPayload();
        if (payload != null) {
            // The bytes are decoded with the platform default charset, which on Android is UTF-8.
            msgHandle(context, new String(payload));
        }
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        initReceiveClientId(context, clientid);
    }

    @Override
    public void onReceiveServicePid(Context context, int pid) {
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
    }
}
