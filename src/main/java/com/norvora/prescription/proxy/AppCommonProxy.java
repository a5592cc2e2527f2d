/*
 * Gives the common library fixed answers: no login screen is offered (false), URL starts and log
 * inserts are ignored, and the network-check message is a fixed Chinese string.
 */
package com.norvora.prescription.proxy;

import android.content.Context;

import com.welletix.jkysbase.bassclass.BaseTopActivity;
import com.welletix.jkyscommon.proxy.CommonProxyImpl;

public class AppCommonProxy implements CommonProxyImpl.CommonProxy {

    @Override
    public boolean showLoginActivity(Context context) {
        return false;
    }

    @Override
    public void startIntent(String url, BaseTopActivity activity, String className) {

    }

    @Override
    public void insertLog(String message) {

    }

    @Override
    public String getConst_NET_CHECK_SHOW() {
        return "网络异常，请稍后再试";
    }
}
