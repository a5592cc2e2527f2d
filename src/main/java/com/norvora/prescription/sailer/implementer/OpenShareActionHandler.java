/*
 * For openShare, shows a ShareWXDialogFragment built from the raw parameter string under the tag
 * "dialog". Success is reported to the page immediately, before the user does anything in the
 * dialog.
 */
package com.norvora.prescription.sailer.implementer;

import android.app.Activity;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.welletix.sailerxwalkview.action.SailerActionHandler;
import com.welletix.sailerxwalkview.util.SailerManagerHelper;
import com.zenmetix.prescription.ui.sharedialog.ShareWXDialogFragment;

import org.json.JSONException;

public class OpenShareActionHandler extends SailerActionHandler {
    @Override
    public boolean handlerUrl(String url, String mParams, Activity mActivity, WebView mXWalkView, String callId) throws JSONException {

        if ("openShare".equals(url)) {
            // The cast requires the host to be an AppCompatActivity; any other Activity type fails
            // here with ClassCastException.
            ShareWXDialogFragment.Companion.newInstance(mParams).show(((AppCompatActivity) mActivity).getSupportFragmentManager(), "dialog");
            SailerManagerHelper.INSTANCE.getSailerProxyHelper().jsOnSuccessCallBack(callId, mActivity, mXWalkView);
            return true;
        }

        return false;
    }
}
