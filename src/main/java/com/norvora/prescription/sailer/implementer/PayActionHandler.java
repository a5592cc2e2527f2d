/*
 * Routes the aliPay and wxpay actions to one native payment path. That path logs a tracker event,
 * stores the call id and web view in SailerActionHandler's static fields, and hands the raw
 * parameters to PayUtil.doPay. No result is sent to the page from here.
 */
package com.norvora.prescription.sailer.implementer;

import android.app.Activity;
import android.webkit.WebView;

import com.welletix.jkysbase.ZernToast;
import com.welletix.sailerxwalkview.action.SailerActionHandler;
import com.zenmetix.prescription.utils.pay.PayUtil;
import com.zenmetix.prescription.utils.tracker.TrackerController;

import org.json.JSONException;

public class PayActionHandler extends SailerActionHandler {
    @Override
    public boolean handlerUrl(String mUrl, String mParams, Activity mActivity, WebView mXWalkView, String callId) throws JSONException {

        if ("aliPay".equals(mUrl)) {
            toNativePay(mParams, mActivity, mXWalkView, callId);
            return true;

        } else if ("wxpay".equals(mUrl)) {

            // The wxpay branch first checks PayUtil.isWeixinInstalled. When that returns false,
            // only a toast is shown, the shared call fields are left untouched and the action is
            // still claimed.
            if (PayUtil.INSTANCE.isWeixinInstalled(mActivity)) {
                toNativePay(mParams, mActivity, mXWalkView, callId);
            } else {
                ZernToast.showToast(mActivity.getApplicationContext(), "未安装微信");
            }

            return true;
        }

        return false;
    }


    private void toNativePay(String mParams, Activity mActivity, WebView currentXWalkView, String currentCallId) {
        TrackerController.pushCustomEvent("pay", "toNative", mActivity.toString()+", callId="+currentCallId+",param="+mParams);
        // Set before doPay, so they already hold this call's id and view by the time payment
        // starts.
        SailerActionHandler.currentCallId = currentCallId;
        SailerActionHandler.currentXWalkView = currentXWalkView;

        PayUtil.INSTANCE.doPay(mActivity, mParams);
    }

}
