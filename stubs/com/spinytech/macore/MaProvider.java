// Stand-in for SpinyTech ModularizationArchitecture "MaCore" (com.spinytech.ma:macore, not served): a named set
// of actions.
package com.spinytech.macore;

import java.util.HashMap;

public abstract class MaProvider {
    private final HashMap<String, MaAction> actions = new HashMap<>();

    protected abstract String getName();

    protected void registerAction(String actionName, MaAction action) {
        actions.put(actionName, action);
    }

    public MaAction findAction(String actionName) {
        return actions.get(actionName);
    }
}
