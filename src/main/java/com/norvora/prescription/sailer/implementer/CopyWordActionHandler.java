/*
 * For the copyWord action, copies the raw parameter string to the system clipboard as plain text
 * and then reports success to the page through the shared proxy helper.
 */
package com.norvora.prescription.sailer.implementer;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.webkit.WebView;

import com.welletix.sailerxwalkview.action.SailerActionHandler;
import com.welletix.sailerxwalkview.util.SailerManagerHelper;

import org.json.JSONException;

public class CopyWordActionHandler extends SailerActionHandler {

    @Override
    public boolean handlerUrl(String url, String mParams, Activity mActivity, WebView mXWalkView, String callId) throws JSONException {


        if ("copyWord".equals(url)) {
            ClipboardManager cm = (ClipboardManager) mActivity.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
            // The whole of mParams goes into the clip unparsed. The "text" argument is only the
            // clip's label.
            ClipData mClipData = ClipData.newPlainText("text", mParams);
            cm.setPrimaryClip(mClipData);
            // Success is reported as soon as setPrimaryClip returns; there is no fail path here.
            SailerManagerHelper.INSTANCE.getSailerProxyHelper().jsOnSuccessCallBack(callId, mActivity, mXWalkView);
            return true;
        }
        return false;
    }

}
