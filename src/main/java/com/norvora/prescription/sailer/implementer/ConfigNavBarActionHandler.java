/*
 * Handles the configNavBar action by storing the call id, web view and raw parameter string in
 * fields inherited from SailerActionHandler, then posting a SailerNavBarEvent with code 22222 on
 * the default EventBus.
 */
package com.norvora.prescription.sailer.implementer;

import android.app.Activity;
import android.webkit.WebView;

import com.welletix.sailerxwalkview.action.SailerActionHandler;
import com.welletix.sailerxwalkview.model.SailerNavBarEvent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

public class ConfigNavBarActionHandler extends SailerActionHandler {

    @Override
    public boolean handlerUrl(String url, String mParams, Activity mActivity, WebView mXWalkView, String callId) throws JSONException {

        if ("configNavBar".equals(url)) {
            // These are set before the post, so they already hold this call's values when the
            // event goes out; a later nav-bar action overwrites them.
            currentNavBarCallId = callId;
            currentNavBarXwalkView = mXWalkView;
            currentNavBarParam = mParams;
            EventBus.getDefault().post(new SailerNavBarEvent(22222));
            return true;
        }

        return false;
    }

}
