/*
 * Opens the login activity from wherever the app currently is, skipping the request when one is
 * already being started or the login screen is already on top. The public entry passes no options,
 * and the private overload turns each non-null argument into an intent extra.
 */
package com.norvora.prescription.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.bassclass.BaseTopActivity;
import com.norvora.prescription.login.LoginActivity;
import com.ixrelor.area_patient.entity.RedirectData;

public class LoginIntentUtil {
    /**
     * Guard against overlapping starts; it is set just before the intent is built and cleared once
     * startActivity returns.
     */
    public static boolean isStartLogining;

    /**
     * 登陆页面activity跳入
     */
    public static void startLoginActivity() {
        startLoginActivity(null,null,null);
    }

    /**
     * 登陆页面用户退出、用户被挤出时跳入
     * @param isLogout 是否退出登陆
     */
    private static void startLoginActivity(Boolean isLogout, Boolean forceLogin, RedirectData redirectData) {

        if (isStartLogining) {
            return;
        }

        Context context = BaseTopActivity.getTopActivity();
        if (context instanceof LoginActivity){
            return;
        }
        isStartLogining = true;
        if (context == null) {
            context = BaseCommonUtil.context;
        }
        Intent intent = new Intent(context, LoginActivity.class);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // context, such as the application-context fallback.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        if(isLogout != null) {
            intent.putExtra("isLogout", isLogout);
        }

        if(forceLogin != null) {
            intent.putExtra("forceLogin", forceLogin);
        }

        if(redirectData != null) {
            intent.putExtra("jumptarget", redirectData);
        }

        context.startActivity(intent);
        isStartLogining = false;
    }
}
