/*
 * Handles openCamera by reading an optional maxNumber from the JSON parameters, asking for storage
 * and camera permissions, and then starting the photo picker from the hosting SailerWebActivity's
 * web fragment. Just before the picker starts, the call id and web view are stored in
 * SailerActionHandler's static currentCallId and currentXWalkView. The picker is launched with
 * request code 13284 through the fragment, so its result is delivered to that fragment's
 * onActivityResult.
 */
package com.norvora.prescription.sailer.implementer;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;

import com.welletix.fragment.BaseTopFragment;
import com.welletix.jkyswidgetactivity.activity.PhotoSelectedThumbnailActivity;
import com.welletix.permission.PermissionUtil;
import com.welletix.sailerxwalkview.action.SailerActionHandler;
import com.welletix.sailerxwalkview.activity.SailerWebActivity;
import com.welletix.sailerxwalkview.fragment.SailerWebFragment;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenCameraActionHandler extends SailerActionHandler {

    @Override
    public boolean handlerUrl(final String url, String mParams, final Activity mActivity, final WebView webView, final String callId) throws JSONException {
        // Defaults to one picture. With params {"maxNumber":9} the picker allows 9, and with empty
        // params or no maxNumber key it stays 1. Non-empty params that are not JSON throw
        // JSONException out of handlerUrl.
        int maxNumber = 1;
        if ("openCamera".equals(url)) {


            if (!TextUtils.isEmpty(mParams)) {
                JSONObject jsonObj = new JSONObject(mParams);
                maxNumber = jsonObj.optInt("maxNumber", 1);
            }


            // Hosts other than SailerWebActivity get no permission request, no picker and no
            // callback, yet the action is still claimed with true.
            if (mActivity instanceof SailerWebActivity) {
                // A final copy is needed because the lambda can only capture effectively final
                // locals, and maxNumber is reassigned above.
                final int finalMaxNumber = maxNumber;
                PermissionUtil.INSTANCE.requestPermissionAndWork(mActivity, new ArrayList<String>() {{
                    add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    add(Manifest.permission.CAMERA);
                }}, () -> {
                    SailerWebFragment webFragment = ((SailerWebActivity) mActivity).getFragment();
                    // With a null fragment nothing starts and the shared call fields keep their
                    // previous values.
                    if (webFragment != null) {
                        intentToPicSelectorActivity(callId, webView, mActivity, finalMaxNumber, webFragment);
                    }
                    return null;
                });
            }
            return true;
        }

        return false;
    }

    private void intentToPicSelectorActivity(String currentCallId, WebView currentXWalkView, Activity activity, int maxNumber, BaseTopFragment webFragment) {
        SailerActionHandler.currentCallId = currentCallId;
        SailerActionHandler.currentXWalkView = currentXWalkView;

        Intent intent = new Intent(activity, PhotoSelectedThumbnailActivity.class);
        intent.putExtra("maxImageSelectCount", maxNumber);
        intent.putExtra("SAILER_INTENT_KEY", true);
        webFragment.startActivityForResult(intent, 13284);
    }

}
