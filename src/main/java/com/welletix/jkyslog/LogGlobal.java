/*
 * Holds process-wide settings for the logging module: an on/off flag that starts enabled, the
 * Android context and app id set by the host, and token and uid read through BaseCommonUtil.
 */
package com.welletix.jkyslog;

import android.content.Context;

import com.welletix.jkysbase.BaseCommonUtil;

public class LogGlobal {
    private static boolean isWork = true;

    public static boolean isWork() {
        return isWork;
    }

    public static void setIsWork(boolean isWork) {
        LogGlobal.isWork = isWork;
    }

    private static Context context = null;

    public static Context getContext() {
        // Fails fast with a NullPointerException until setContext has been called, so the context
        // must be set before any device or channel lookup that goes through here.
        if (context == null) {
            throw new NullPointerException("log context is null");
        }
        return context;
    }

    public static void setContext(Context context) {
        LogGlobal.context = context;
    }

    private static String appid;

    public static String getAppid() {
        return appid;
    }

    public static void setAppid(String appid) {
        LogGlobal.appid = appid;
    }

    /**
     * 获取token值
     */
    public static String getToken() {
        return BaseCommonUtil.getToken();
    }

    /**
     * 获取uid值
     */
    public static long getUid() {
        return BaseCommonUtil.getUid();
    }
}
