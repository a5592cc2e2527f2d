/*
 * Checks for the humanValidFailed action but takes no step on a match and returns false for every
 * url, so this handler never reports a call as handled.
 */
package com.norvora.prescription.sailer.implementer;

import android.app.Activity;
import android.webkit.WebView;

import com.welletix.sailerxwalkview.action.SailerActionHandler;

import org.json.JSONException;

public class HumanValidFailedHandler extends SailerActionHandler {
    @Override
    public boolean handlerUrl(String url, String mParams, Activity mActivity, WebView mXWalkView, String callId) throws JSONException {

        if ("humanValidFailed".equals(url)) {
        }
        return false;
    }
}
