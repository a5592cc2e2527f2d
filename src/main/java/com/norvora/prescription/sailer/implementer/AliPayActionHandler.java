/*
 * Returns true only for the exact command "aliPay" and false for every other command; the
 * parameters, activity, view and callback name are not used.
 */
package com.norvora.prescription.sailer.implementer;

import android.app.Activity;
import android.webkit.WebView;

import com.welletix.sailerxwalkview.action.SailerActionHandler;

import org.json.JSONException;

public class AliPayActionHandler extends SailerActionHandler {
    @Override
    public boolean handlerUrl(String command, String param, Activity activity, WebView view, String callbackFunctionName) throws JSONException {
        if ("aliPay".equals(command)) {
            return true;
        }
        return false;
    }
}
