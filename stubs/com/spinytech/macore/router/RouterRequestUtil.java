// Stand-in for SpinyTech ModularizationArchitecture "MaCore" (com.spinytech.ma:macore, not served): makes requests.
package com.spinytech.macore.router;

import android.content.Context;

public class RouterRequestUtil {
    public static RouterRequest obtain(Context context) {
        return new RouterRequest();
    }
}
