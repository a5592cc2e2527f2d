// Stand-in for the Tencent Cloud IM SDK (its jars need native libraries and a server): called members only.
package com.tencent.imsdk.v2;

public interface V2TIMCallback {
    void onSuccess();

    void onError(int code, String desc);
}
