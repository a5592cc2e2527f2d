/*
 * Handles hideTabBar by asking the shared proxy helper to set the tab bar to View.GONE. When
 * showOrHideTabBar returns true the page gets a success callback, otherwise a fail callback with a
 * fixed message.
 */
package com.norvora.prescription.sailer.implementer;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import com.welletix.sailerxwalkview.action.SailerActionHandler;
import com.welletix.sailerxwalkview.util.SailerManagerHelper;

import org.json.JSONException;

public class HideTabBarActionHandler extends SailerActionHandler {

    @Override
    public boolean handlerUrl(String url, String mParams, Activity mActivity, WebView mXWalkView, String callId) throws JSONException {
        if ("hideTabBar".equals(url)) {
            if (SailerManagerHelper.INSTANCE.getSailerProxyHelper().showOrHideTabBar(mActivity, mXWalkView, callId, View.GONE)) {
                SailerManagerHelper.INSTANCE.getSailerProxyHelper().jsOnSuccessCallBack(callId, mActivity, mXWalkView);
            } else {
                SailerManagerHelper.INSTANCE.getSailerProxyHelper().jsOnFailCallBack(callId, mActivity, mXWalkView, "当前界面不在MainActivity中，不允许修改Main的View");
            }
            // Both outcomes claim the action with true, so a refused hide still counts as handled.
            return true;
        }
        return false;
    }

}
