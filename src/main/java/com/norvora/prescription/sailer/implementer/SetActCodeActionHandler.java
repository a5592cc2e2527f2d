/*
 * Stores the code string from the setActCode JSON parameters in the static
 * SailerActionHandler.H5Sharecode, replacing any earlier value, and sends no callback.
 */
package com.norvora.prescription.sailer.implementer;

import android.app.Activity;
import android.webkit.WebView;

import com.welletix.sailerxwalkview.action.SailerActionHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保存H5传来的分享码
 */
public class SetActCodeActionHandler extends SailerActionHandler {
    @Override
    public boolean handlerUrl(String url, String mParams, Activity mActivity, WebView mXWalkView, String callId) throws JSONException {
        if ("setActCode".equals(url)) {
            // Invalid JSON or a missing "code" key throws JSONException out of handlerUrl, and
            // H5Sharecode stays as it was.
            JSONObject jsonObj = new JSONObject(mParams);
            //保存分享code
            SailerActionHandler.H5Sharecode = jsonObj.getString("code");
            return true;
        }
        return false;
    }
}
