/*
 * Claims the humanValidSuccess action by returning true after reading the aliyunToken string from
 * the JSON parameters. Nothing is sent back to the page.
 */
package com.norvora.prescription.sailer.implementer;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.WebView;

import com.welletix.sailerxwalkview.action.SailerActionHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class HumanValidSuccessHandler extends SailerActionHandler {
    @Override
    public boolean handlerUrl(String url, String mParams, Activity mActivity, WebView mXWalkView, String callId) throws JSONException {

        if ("humanValidSuccess".equals(url)) {
            //人机验证成功
            String aliToken;
            // Any exception, such as invalid JSON or a missing aliyunToken key thrown by
            // getString, is printed and swallowed, so the method still returns true.
            try {
                JSONObject jsonObject = new JSONObject(mParams);
                aliToken = jsonObject.getString("aliyunToken");
                if (!TextUtils.isEmpty(aliToken)) {
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }
}
