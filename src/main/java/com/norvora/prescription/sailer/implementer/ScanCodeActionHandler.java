/*
 * For scanCode, requests camera permission. In the callback it stores the call id and web view in
 * the shared currentCallId and currentXWalkView fields and opens ZxingScanActivity with the raw
 * parameter string as the codeType extra. The action is claimed with true once the request is
 * made, and nothing is sent to the page from here.
 */
package com.norvora.prescription.sailer.implementer;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.welletix.permission.PermissionUtil;
import com.welletix.sailerxwalkview.action.SailerActionHandler;
import com.norvora.prescription.ui.zxingscan.ZxingScanActivity;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class ScanCodeActionHandler extends SailerActionHandler {

    @Override
    public boolean handlerUrl(String url, final String mParams, final Activity mActivity, final WebView mXWalkView, final String callId) {

        if ("scanCode".equals(url)) {
            PermissionUtil.INSTANCE.requestPermissionAndWork(mActivity, new ArrayList<String>() {{
                add(Manifest.permission.CAMERA);

            }}, new Function0<Unit>() {
                @Override
                public Unit invoke() {

                    // Updated only when the scanner is actually launched, so these fields hold the
                    // call that opened the most recent scan.
                    currentCallId = callId;
                    currentXWalkView = mXWalkView;
                    Intent intent = new Intent(mActivity, ZxingScanActivity.class);
                    intent.putExtra("codeType", mParams);
                    mActivity.startActivity(intent);
                    return null;
                }
            });
            return true;
        }
        return false;
    }

}
