/*
 * Handles the page's "callLogout" action synchronously on the calling thread. LoginOut's boolean
 * result chooses between the success and failure callback. Both callbacks carry the current user
 * info.
 */
package com.norvora.prescription.sailer.implementer;

import android.app.Activity;
import android.util.Log;
import android.webkit.WebView;

import com.welletix.sailerxwalkview.action.SailerActionHandler;
import com.welletix.sailerxwalkview.util.SailerManagerHelper;
import com.norvora.prescription.login.LoginHelper;

import org.json.JSONException;

/**
 * sailer登出
 */
public class CallLogoutActionHandler extends SailerActionHandler {

    @Override
    public boolean handlerUrl(String action, String param, Activity activity, WebView view, String callback) throws JSONException {

        Log.d("CallLogoutActionHandler","action:"+action);

        if ("callLogout".equals(action)) {
            boolean callLogoutBool = LoginHelper.getInstance().LoginOut("sailer callLogout");
            if (callLogoutBool) {
                // The user info is read after LoginOut has run, so it reflects the state after the
                // logout attempt, in both branches.
                SailerManagerHelper.INSTANCE.getSailerProxyHelper().jsOnSuccessCallBack(callback, activity, view, SailerManagerHelper.INSTANCE.getSailerProxyHelper().getUserInfo(activity));
            } else {
                SailerManagerHelper.INSTANCE.getSailerProxyHelper().jsOnFailCallBack(callback, activity, view, SailerManagerHelper.INSTANCE.getSailerProxyHelper().getUserInfo(activity));
            }
            return true;
        }

        return false;
    }
}
