// Stand-in for the Tencent Cloud IM SDK (its jars need native libraries and a server): called members only.
// One-to-one custom messages. With no server, a message sent is only counted as delivered, and no
// message comes in.
package com.tencent.imsdk.v2;

import java.util.UUID;

public class V2TIMMessageManager {
    V2TIMMessageManager() {
    }

    public V2TIMMessage createCustomMessage(byte[] data) {
        return new V2TIMMessage(data);
    }

    /** Returns the message id; the callback hears that it was sent. */
    public String sendMessage(V2TIMMessage message, String receiver, String groupID, int priority, boolean onlineUserOnly,
                              V2TIMOfflinePushInfo offlinePushInfo, V2TIMSendCallback<V2TIMMessage> callback) {
        V2TIMManager.main(() -> {
            if (receiver == null || receiver.isEmpty()) callback.onError(6017, "invalid receiver");
            else callback.onSuccess(message);
        });
        return UUID.randomUUID().toString();
    }

    public void addAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
    }

    public void removeAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
    }

    public void markC2CMessageAsRead(String userID, V2TIMCallback callback) {
        if (callback != null) V2TIMManager.main(callback::onSuccess);
    }
}
