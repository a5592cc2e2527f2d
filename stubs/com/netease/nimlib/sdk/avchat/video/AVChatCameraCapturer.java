// Stand-in for the NetEase NIM SDK (its jars need native libraries and a call server): called members only.
package com.netease.nimlib.sdk.avchat.video;

/** The camera the call captures from: front or back (there is no camera here). */
public class AVChatCameraCapturer {
    public final boolean front;

    AVChatCameraCapturer(boolean front) {
        this.front = front;
    }
}
