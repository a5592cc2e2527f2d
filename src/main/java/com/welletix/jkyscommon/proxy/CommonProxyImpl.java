package com.welletix.jkyscommon.proxy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.welletix.jkysbase.bassclass.BaseTopActivity;
import com.welletix.jkysim.IMGlobal;
import com.welletix.sailerxwalkview.action.SailerActionHandler;
import com.welletix.sailerxwalkview.activity.SailerWebActivity;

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

        /**
         * The H5 pages' base address; by default the one the IM module was given.
         */
        default String getH5_PATH() {
            return IMGlobal.h5Path;
        }

        /**
         * Opens an H5 page; by default in the sailer web screen.
         */
        default void openH5Page(Activity activity, String url) {
            activity.startActivity(new Intent(activity, SailerWebActivity.class).putExtra(SailerActionHandler.PageToUrl, url));
        }
    }
}
