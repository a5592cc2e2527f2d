/*
 * Passes the whole replace parameter string to the proxy helper's handleRedirect, the same call
 * the redirect handler makes. It does no sailerAwait parsing, sends no success callback and
 * ignores the call id.
 */
package com.norvora.prescription.sailer.implementer;

import android.app.Activity;
import android.webkit.WebView;

import com.welletix.sailerxwalkview.action.SailerActionHandler;
import com.welletix.sailerxwalkview.util.SailerManagerHelper;

import org.json.JSONException;

public class ReplaceActionHandler extends SailerActionHandler {
    @Override
    public boolean handlerUrl(String url, String mParams, Activity mActivity, WebView mXWalkView, String callId) throws JSONException {

        if ("replace".equals(url)) {
            SailerManagerHelper.INSTANCE.getSailerProxyHelper().handleRedirect(mParams, mActivity, mXWalkView);
            return true;
        }
        return false;
    }

}
