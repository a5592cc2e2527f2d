/*
 * Answers the page's "asyncGetUserInfo" action by reading the user info through the proxy helper
 * and returning it with asyUserCallBack under the given callback id. The handler returns true only
 * for that action, so other handlers can claim the rest.
 */
package com.norvora.prescription.sailer.implementer;

import android.app.Activity;
import android.webkit.WebView;

import com.welletix.sailerxwalkview.action.SailerActionHandler;
import com.welletix.sailerxwalkview.util.SailerManagerHelper;

import org.json.JSONException;

/**
 * sailer异步获取用户信息
 */
public class AsyncGetUserInfoActionHandler extends SailerActionHandler {
    @Override
    public boolean handlerUrl(String action, String param, Activity activity, WebView xWalkView, String callback) throws JSONException {
        if ("asyncGetUserInfo".equals(action)) {
            String info = SailerManagerHelper.INSTANCE.getSailerProxyHelper().getUserInfo(activity);
            SailerManagerHelper.INSTANCE.getSailerProxyHelper().asyUserCallBack(callback, activity, xWalkView, info);
            return true;
        }
        return false;
    }
}
