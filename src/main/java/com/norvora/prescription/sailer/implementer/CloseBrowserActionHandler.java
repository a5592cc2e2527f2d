/*
 * Handles the page's "closeBrowser" action by answering the JS success callback and then finishing
 * the host activity. It returns true only for that action, so other handlers can claim the rest.
 */
package com.norvora.prescription.sailer.implementer;

import android.app.Activity;
import android.webkit.WebView;

import com.welletix.sailerxwalkview.action.SailerActionHandler;
import com.welletix.sailerxwalkview.util.SailerManagerHelper;

import org.json.JSONException;

/**
 * 关闭所有H5页面
 */
public class CloseBrowserActionHandler extends SailerActionHandler {
    @Override
    public boolean handlerUrl(String action, String param, Activity activity, WebView view, String callback) throws JSONException {
        if ("closeBrowser".equals(action)) {
            SailerManagerHelper.INSTANCE.getSailerProxyHelper().jsOnSuccessCallBack(callback, activity, view);
            activity.finish();
            return true;
        }

        return false;
    }
}
