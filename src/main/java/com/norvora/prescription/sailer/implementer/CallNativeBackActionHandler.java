/*
 * Handles the page's "callNativeBack" action. The JS success callback is answered first, then the
 * web pages are left on the UI thread. A page whose URL contains the privacy-page path goes
 * through the activity's normal back handling. Any other page uses the proxy helper's
 * callNativeBack.
 */
package com.norvora.prescription.sailer.implementer;

import android.app.Activity;
import android.webkit.WebView;

import com.welletix.sailerxwalkview.action.SailerActionHandler;
import com.welletix.sailerxwalkview.util.SailerManagerHelper;

import org.json.JSONException;

/**
 * 关闭所有WebView页面跳转回原生页面
 */
public class CallNativeBackActionHandler extends SailerActionHandler {
    @Override
    public boolean handlerUrl(String action, String param, Activity activity, WebView view, String callback) throws JSONException {
        if ("callNativeBack".equals(action)) {

            activity.runOnUiThread(() -> {
                SailerManagerHelper.INSTANCE.getSailerProxyHelper().jsOnSuccessCallBack(callback, activity, view);

                if (!view.getUrl().contains("tms/zhiyunwenzhenyinsi/index.html"))
                    SailerManagerHelper.INSTANCE.getSailerProxyHelper().callNativeBack(activity, view);
                else activity.onBackPressed();

            });
            return true;
        }
        return false;
    }
}
