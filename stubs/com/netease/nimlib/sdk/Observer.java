// Stand-in for the NetEase NIM SDK (its jars need native libraries and a call server): called members only.
package com.netease.nimlib.sdk;

import java.io.Serializable;

public interface Observer<T> extends Serializable {
    void onEvent(T t);
}
