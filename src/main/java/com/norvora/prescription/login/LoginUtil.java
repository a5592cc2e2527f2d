/*
 * Applies post-login state by delegating to LoginBaseUtil.setLoginInfo; both overloads do the same
 * thing.
 */
package com.norvora.prescription.login;

import com.welletix.jkyscommon.LoginBaseUtil;

/**
 * 工具类，登录之后的操作
 */
public class LoginUtil {
    public static void setLoginInfo() {
        setLoginInfo(true);
    }

    /**
     * @param isNeed 未使用
     */
    public static void setLoginInfo(boolean isNeed) {
        LoginBaseUtil.setLoginInfo();
    }
}
