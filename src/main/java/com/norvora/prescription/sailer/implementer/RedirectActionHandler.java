/*
 * Handles redirect. It first scans the parameters for a sailerAwait flag, then passes the full
 * parameter string to the proxy helper's handleRedirect. When the flag is "true" and the host is a
 * SailerWebActivity, it sets that activity's isNeedRefresh and keeps the call id and web view in
 * SailerActionHandler's static fields instead of answering. Otherwise success is sent right after
 * the redirect.
 */
package com.norvora.prescription.sailer.implementer;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.WebView;

import com.welletix.sailerxwalkview.action.SailerActionHandler;
import com.welletix.sailerxwalkview.activity.SailerWebActivity;
import com.welletix.sailerxwalkview.util.SailerManagerHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class RedirectActionHandler extends SailerActionHandler {

    @Override
    public boolean handlerUrl(String url, String mParams, Activity activity, WebView currentXWalkView, String currentCallId) throws JSONException {

        if ("redirect".equals(url)) {

            boolean isNeedRefresh = false;//默认不刷新
            {
                String paramUri = mParams.replaceFirst("native://", "");

                String[] strings = paramUri.split(":");
                // Length is zero only when paramUri is made only of colons, such as ":", because
                // split drops trailing empty strings. Input without a colon yields one element,
                // and contentUrl then stays the whole string.
                if (strings.length > 0) {//是否有传入参数
                    String paramSplitUrl = strings[0];
                    String contentUrl = paramUri.replaceFirst(paramSplitUrl + ":", "");

                    if (!TextUtils.isEmpty(contentUrl)) {
                        try {
                            // Text that is not a JSON object, such as a bare "page", throws here
                            // and is ignored, leaving isNeedRefresh false.
                            JSONObject jsonObject = new JSONObject(contentUrl);
                            String sailerAwaitValue = jsonObject.optString("sailerAwait");
                            // Only the text "true" counts. optString also turns a JSON boolean
                            // true into "true", so both forms set the flag.
                            if (!TextUtils.isEmpty(sailerAwaitValue) && sailerAwaitValue.equals("true")) {
                                if (activity instanceof SailerWebActivity) {
                                    isNeedRefresh = true;
                                    ((SailerWebActivity) activity).isNeedRefresh = isNeedRefresh;
                                }
                            }
                        } catch (Exception e) {
                            //不用处理 做兼容
                        }
                    }
                }
            }
            SailerManagerHelper.INSTANCE.getSailerProxyHelper().handleRedirect(mParams, activity, currentXWalkView);
            if (isNeedRefresh) {//如果是true redirect 过后 h5成功回调过去 事件重新刷新
                SailerActionHandler.currentCallId = currentCallId;
                SailerActionHandler.currentXWalkView = currentXWalkView;
            } else {
                SailerManagerHelper.INSTANCE.getSailerProxyHelper().jsOnSuccessCallBack(currentCallId, activity, currentXWalkView);
            }
            return true;
        }

        return false;
    }

}
