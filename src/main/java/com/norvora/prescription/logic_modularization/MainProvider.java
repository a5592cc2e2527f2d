/*
 * Router provider named "main" whose constructor registers UserInfoChangeAction under
 * "UserInfoChange", so requests naming that action reach it.
 */
package com.norvora.prescription.logic_modularization;

import com.linked.annotion.Provider;
import com.spinytech.macore.MaProvider;

@Provider(processName = "com.welletix.action")
public class MainProvider extends MaProvider {
    @Override
    protected String getName() {
        return "main";
    }

    public MainProvider() {
        registerAction("UserInfoChange", new UserInfoChangeAction());
    }
}
