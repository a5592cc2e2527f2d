// Stand-in for the Tencent Cloud IM SDK (its jars need native libraries and a server): called members only.
package com.tencent.imsdk.v2;

/** A custom message: its bytes. */
public class V2TIMMessage {
    public static final int V2TIM_PRIORITY_DEFAULT = 0;

    private final V2TIMCustomElem customElem;

    V2TIMMessage(byte[] data) {
        customElem = new V2TIMCustomElem(data);
    }

    public V2TIMCustomElem getCustomElem() {
        return customElem;
    }
}
