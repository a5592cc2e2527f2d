// Stand-in for the Tencent Cloud IM SDK (its jars need native libraries and a server): called members only.
package com.tencent.imsdk.v2;

public interface V2TIMSendCallback<T> {
    void onSuccess(T t);

    void onError(int code, String desc);

    void onProgress(int progress);
}
