// Stand-in for SpinyTech ModularizationArchitecture "MaCore" (com.spinytech.ma:macore, not served): an action a
// provider offers to the router.
package com.spinytech.macore;

import android.content.Context;

import com.spinytech.macore.router.MaActionResult;
import com.spinytech.macore.router.RouterRequest;

public interface MaAction {
    String getName();

    MaActionResult invoke(Context context, RouterRequest routerRequest);

    boolean isAsync(Context context, RouterRequest routerRequest);
}
