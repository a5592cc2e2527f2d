// Stand-in for the NetEase NIM SDK (its jars need native libraries and a call server): called members only.
package com.netease.nimlib.sdk.avchat.model;

public class AVChatNotifyOption {
    /** Sent to the callee with the call, as AVChatData's extra. */
    public String extendMessage;
}
