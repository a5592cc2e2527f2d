/*
 * Static forwarders. Each hands its model unchanged to the ARouterUtil singleton. Nothing is
 * checked or stored here, so a null model is passed on as is.
 */
package com.welletix.app_model_library.util;

import com.welletix.app_model_library.ChangeMobilePOJO;
import com.welletix.app_model_library.LoginPOJO;
import com.welletix.arouter.ARouterUtil;

/**
 * Binds a new session to the user-info service.
 */
public class AppWorkUtil {

    public static void bindUserInfo(LoginPOJO loginPOJO) {
        ARouterUtil.INSTANCE.bindUserInfo(loginPOJO);
    }

    public static void bindChangeMobile(ChangeMobilePOJO changeMobilePOJO) {
        ARouterUtil.INSTANCE.bindChangeMobileInfo(changeMobilePOJO);
    }
}
