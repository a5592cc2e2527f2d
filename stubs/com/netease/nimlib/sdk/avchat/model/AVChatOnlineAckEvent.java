// Stand-in for the NetEase NIM SDK (its jars need native libraries and a call server): called members only.
package com.netease.nimlib.sdk.avchat.model;

import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;

public class AVChatOnlineAckEvent extends AVChatCommonEvent {
    private final byte clientType;

    public AVChatOnlineAckEvent(long chatId, String account, AVChatEventType event, byte clientType) {
        super(chatId, account, event);
        this.clientType = clientType;
    }

    public byte getClientType() {
        return clientType;
    }
}
