// Stand-in for the Tencent Cloud IM SDK (its jars need native libraries and a server): called members only.
package com.tencent.imsdk.v2;

public abstract class V2TIMAdvancedMsgListener {
    public void onRecvNewMessage(V2TIMMessage msg) {
    }
}
