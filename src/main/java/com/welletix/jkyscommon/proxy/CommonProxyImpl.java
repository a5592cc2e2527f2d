package com.welletix.jkyscommon.proxy;

import android.content.Context;

import com.welletix.jkysbase.bassclass.BaseTopActivity;

public class CommonProxyImpl {
    /**
     * Null until setCommonProxy runs; callers of getCommonProxy must expect null before then.
     */
    private static CommonProxy baseProxy;

    public static CommonProxy getCommonProxy() {
        return baseProxy;
    }

    /**
     * Each call replaces the proxy for the whole process.
     */
    public static void setCommonProxy(CommonProxy baseProxy) {
        CommonProxyImpl.baseProxy = baseProxy;
    }

    public  interface CommonProxy {
        /**
         * 新增日志
         */
        public void insertLog(String log);

        /**
         * Action跳转
         */
        public void startIntent(String action, BaseTopActivity mContext, String from);

        /**
         * 跳转到登录
         */
        public boolean showLoginActivity(Context mContext);

        /**
         * 返回常量 CONST_NET_CHECK_SHOW
         */
        String getConst_NET_CHECK_SHOW();
    }
}
