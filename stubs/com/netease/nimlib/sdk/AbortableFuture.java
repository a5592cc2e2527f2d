// Stand-in for the NetEase NIM SDK (its jars need native libraries and a call server): called members only.
package com.netease.nimlib.sdk;

/** The pending result of a request: the callback is told once the request is done. */
public interface AbortableFuture<T> {
    void setCallback(RequestCallback<T> callback);
}
