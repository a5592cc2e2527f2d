/*
 * Handles the page's "callLogin" action on the UI thread. It logs out the current session, then
 * starts the app's H5 login flow. Before that, the callback id and web view are saved in inherited
 * fields, so the login result can later be returned to that page.
 */
package com.norvora.prescription.sailer.implementer;

import android.app.Activity;
import android.util.Log;
import android.webkit.WebView;

import com.welletix.sailerxwalkview.action.SailerActionHandler;
import com.norvora.prescription.login.LoginHelper;

import org.json.JSONException;

/**
 * sailer本应用登录
 */
public class CallLoginActionHandler extends SailerActionHandler {
    /**
     * This static flag and the base class's flag of the same name are both set to true, so code
     * reading either one sees the H5-started login.
     */
    public static boolean isH5CallLogin = false;

    @Override
    public boolean handlerUrl(String action, String param, final Activity activity, final WebView view, final String callId) throws JSONException {
        Log.d("CallLoginActionHandler","action:"+action);
        if ("callLogin".equals(action)) {
            // Any exception inside the UI task is swallowed, and the action is still reported as
            // handled.
            activity.runOnUiThread(() -> {
                try {
                    LoginHelper.getInstance().LoginOut("sailer callLogin");
                    currentLoginCallId = callId;
                    currentXwalkViewNormal = view;
                    isH5CallLogin = true;
                    SailerActionHandler.isH5CallLogin = true;
                    LoginHelper.getInstance().H5CallLogin(activity);
                } catch (Exception e) {
                }
            });
            return true;
        }
        return false;
    }
}
