// Stand-in for the Tencent Cloud IM SDK (its jars need native libraries and a server): called members only.
package com.tencent.imsdk.v2;

/** Offline push settings: there is no push service here. */
public class V2TIMOfflinePushInfo {
}
