/*
 * Maps the updateDrugstore action to a BackHomeEvent posted on the default EventBus and claims the
 * call with true. It sends no success or fail callback, and both the parameters and the call id
 * are ignored.
 */
package com.norvora.prescription.sailer.implementer;

import android.app.Activity;
import android.webkit.WebView;

import com.welletix.sailerxwalkview.action.SailerActionHandler;
import com.norvora.prescription.event.BackHomeEvent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

public class H5BackHomeHandler extends SailerActionHandler {
    @Override
    public boolean handlerUrl(String url, String mParams, Activity mActivity, WebView mXWalkView, String callId) throws JSONException {
        if ("updateDrugstore".equals(url)) {
            EventBus.getDefault().post(new BackHomeEvent());
            return true;
        }
        return false;
    }
}
