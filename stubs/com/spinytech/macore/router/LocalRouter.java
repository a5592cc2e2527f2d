// Stand-in for SpinyTech ModularizationArchitecture "MaCore" (com.spinytech.ma:macore, not served): the in-process
// router, which hands a request to its provider's action.
package com.spinytech.macore.router;

import android.content.Context;

import com.spinytech.macore.MaAction;
import com.spinytech.macore.MaApplication;
import com.spinytech.macore.MaProvider;

import java.util.HashMap;

public class LocalRouter {
    private static LocalRouter sInstance;
    private final HashMap<String, MaProvider> providers = new HashMap<>();

    public static synchronized LocalRouter getInstance(MaApplication application) {
        if (sInstance == null) {
            sInstance = new LocalRouter();
        }
        return sInstance;
    }

    public void registerProvider(String providerName, MaProvider provider) {
        providers.put(providerName, provider);
    }

    public MaActionResult route(Context context, RouterRequest routerRequest) throws Exception {
        MaProvider provider = providers.get(routerRequest.getProvider());
        MaAction action = provider == null ? null : provider.findAction(routerRequest.getAction());
        if (action == null) {
            return new MaActionResult.Builder<>().code(MaActionResult.CODE_NOT_FOUND)
                    .msg("Not found the action: " + routerRequest.getProvider() + "/" + routerRequest.getAction()).build();
        }
        // The action runs at once on the calling thread and isAsync is never asked, unlike MaCore,
        // which hands async actions to its thread pool.
        return action.invoke(context, routerRequest);
    }
}
