/*
 * For returnHome, reports success to the page first, then posts a ReLoadIndexEvent on the default
 * EventBus and starts MainActivity from the current activity.
 */
package com.norvora.prescription.sailer.implementer;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.welletix.sailerxwalkview.action.SailerActionHandler;
import com.welletix.sailerxwalkview.util.SailerManagerHelper;
import com.norvora.prescription.event.ReLoadIndexEvent;
import com.norvora.prescription.ui.main.MainActivity;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

public class ReturnHomeActionHandler extends SailerActionHandler {

    @Override
    public boolean handlerUrl(String url, String mParams, Activity mActivity, WebView mXWalkView, String callId) throws JSONException {

        if ("returnHome".equals(url)) {

            // The callback is sent before the event and the navigation, so the page hears success
            // even though the screen change comes after it.
            SailerManagerHelper.INSTANCE.getSailerProxyHelper().jsOnSuccessCallBack(callId, mActivity, mXWalkView);

            EventBus.getDefault().post(new ReLoadIndexEvent());

            // The intent carries no extras or flags, so reuse of an existing MainActivity depends
            // on how that activity is declared.
            Intent intent = new Intent(mActivity, MainActivity.class);
            mActivity.startActivity(intent);
            return true;
        }
        return false;
    }

}
