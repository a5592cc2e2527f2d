// Stand-in for the NetEase NIM SDK (its jars need native libraries and a call server): called members only.
package com.netease.nimlib.sdk;

public class SDKOptions {
    public String appKey;
    public String sdkStorageRootPath;
}
