/*
 * For the faceDetetion action, asks for camera permission. In the permission callback it stores
 * the call id and web view in the shared currentCallId and currentXWalkView fields, then opens
 * FaceRecognitionActivity with the raw parameter string as the prescriptionId extra. The method
 * returns true once the request is made, and no result is sent to the page from here.
 */
package com.norvora.prescription.sailer.implementer;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.welletix.permission.PermissionUtil;
import com.welletix.sailerxwalkview.action.SailerActionHandler;
import com.norvora.prescription.ui.facerecognition.FaceRecognitionActivity;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.json.JSONException;

public class FaceRecognitionHandler extends SailerActionHandler {

    @Override
    public boolean handlerUrl(String url, String mParams, Activity activity, WebView mXWalkView, String callId) throws JSONException {

        if ("faceDetetion".equals(url)) {
            PermissionUtil.INSTANCE.requestPermissionAndWork(activity, new ArrayList<String>() {{
                add(Manifest.permission.CAMERA);

            }}, new Function0<Unit>() {
                @Override
                public Unit invoke() {

                    // Set inside the callback rather than before the request, so these shared
                    // fields change only when the activity is actually started.
                    currentCallId = callId;
                    currentXWalkView = mXWalkView;
                    Intent intent = new Intent(activity, FaceRecognitionActivity.class);
                    //透传prescriptionId
                    intent.putExtra("prescriptionId", mParams);
                    activity.startActivity(intent);
                    return null;
                }
            });
            return true;
        }

        return false;
    }

}
