/*
 * Marks login and logout state through the shared router utility, and treats a user as a visitor
 * when the stored uid equals -1000.
 */
package com.welletix.jkyscommon;

import com.welletix.arouter.ARouterUtil;
import com.welletix.jkysbase.BaseCommonUtil;

/**
 * 登录相关信息工具
 *
 */
public class LoginBaseUtil {
    private static final String LOGIN_IN_OUT_ACTION = "loginInOutAction";
    private static final String USERINFO_PROVIDER = "userinfo";


    /**
     * 标记已经登录的用户信息
     */
    public static void setLoginInfo() {
        ARouterUtil.INSTANCE.setLoginInfo();
    }

    /**
     * 标记已经退出登录
     */
    public static void setLogoutInfo() {
        ARouterUtil.INSTANCE.setLogoutInfo();
    }

    /**
     * 判断是否为访客
     */
    public static boolean checkUidForVisitor() {
        // Only the exact uid -1000 counts as a visitor; any other value, including zero, does not.
        return BaseCommonUtil.getUid() == -1000L;
    }


}
