/*
 * Handles hideNavBar by storing the call id, web view and raw parameter string in fields inherited
 * from SailerActionHandler, then posting a SailerNavBarEvent with code 10000 on the default
 * EventBus.
 */
package com.norvora.prescription.sailer.implementer;

import android.app.Activity;
import android.webkit.WebView;

import com.welletix.sailerxwalkview.action.SailerActionHandler;
import com.welletix.sailerxwalkview.model.SailerNavBarEvent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

public class HideNavBarActionHandler extends SailerActionHandler {

    @Override
    public boolean handlerUrl(String url, String mParams, Activity mActivity, WebView mXWalkView, String callId) throws JSONException {

        if ("hideNavBar".equals(url)) {
            // Stored before the post, so they already hold this call when the event is sent; any
            // later nav-bar action replaces them.
            currentNavBarCallId = callId;
            currentNavBarXwalkView = mXWalkView;
            currentNavBarParam = mParams;
            EventBus.getDefault().post(new SailerNavBarEvent(10000));
            return true;
        }


        return false;
    }

}
