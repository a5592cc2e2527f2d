/*
 * Adapts the web container to the prescription app. Page starts are routed to IntentUtil or
 * PrescriptionActivity, and nav-bar hints are read from URL parameters. Ping++ payment results
 * become JavaScript callbacks, and the class builds the user-info JSON and user agent that pages
 * read. Image uploads and image-pick results are passed on to SailerUploadFileManager and
 * ChooseSingleImageActionHandler. Update checks get a fixed config URL, a null online version and
 * a fixed local config version, and the tab bar is never toggled from here.
 */
package com.norvora.prescription.proxy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;

import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.DeviceUtil;
import com.welletix.jkysbase.JkysLog;
import com.welletix.jkysbase.ZernToast;
import com.welletix.jkysbase.listener.GWResponseListener;
import com.welletix.sailerxwalkview.action.SailerActionHandler;
import com.welletix.sailerxwalkview.util.SailerManagerHelper;
import com.welletix.sailerxwalkview.util.SailerProxyHelper;
import com.zenmetix.prescription.utils.HostHelper;
import com.zenmetix.prescription.utils.tracker.TrackerController;
import com.zenmetix.prescription.App;
import com.norvora.prescription.sailer.bll.activity.PrescriptionActivity;
import com.norvora.prescription.sailer.bll.tools.SailerUploadFileManager;
import com.norvora.prescription.sailer.implementer.ChooseSingleImageActionHandler;
import com.norvora.prescription.tools.IntentUtil;
import com.norvora.prescription.utils.DeviceUtils;
import com.norvora.prescription.utils.UrlUtil;
import com.ixrelor.myinfo.MyInfoUtil;
import com.pingplusplus.android.Pingpp;

import java.util.List;

public class PrescriptionSailerProxyHelper extends SailerProxyHelper {
    /**
     * Prefix of the user agent: setUserAgent replaces it, and getUserAgent appends app and device
     * details to it.
     */
    public String userAgent ="tangyi-internetDrugstore" ;

    @Override
    public void startIntent(String url, Activity activity, String className) {
        IntentUtil.startIntent(url, activity, className);
    }

    @Override
    public void startIntentBllActivity(Activity activity, String url) {
        // The URL is stored under the SailerActionHandler.PageToUrl key, the same key
        // PrescriptionFragment.loadPageToUrl reads from its arguments.
        Intent intent = new Intent(activity, PrescriptionActivity.class);
        intent.putExtra(SailerActionHandler.PageToUrl, url);
        activity.startActivity(intent);
    }

    @Override
    public boolean isHideNavBar(String url) {
        String is = UrlUtil.INSTANCE.getUrlParameter(url, "hideInitNavBar");
        // True only when hideInitNavBar is exactly "true"; "TRUE", "1", an empty value or a
        // missing parameter all keep the bar shown.
        return !TextUtils.isEmpty(is) && "true".equals(is);
    }

    /**
     * 处理支付结果的回调
     *
     * @param requestCode
     * @param resultCode
     * @param data
     * @param activity
     */
    @Override
    public boolean handlerPayResult(int requestCode, int resultCode, Intent data, Activity activity) {
        JkysLog.i(SailerManagerHelper.INSTANCE.getTAG(), "handlerPayResult:" + requestCode + "," + resultCode);
        /** 处理支付结果 */
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            TrackerController.pushCustomEvent("pay", "callback", "requestCode=" + requestCode + ",resultCode=" + resultCode);
            if (resultCode == Activity.RESULT_OK) {
                String result = data.getExtras().getString("pay_result");

                SailerProxyHelper sailerProxyHelper = SailerManagerHelper.INSTANCE.getSailerProxyHelper();
                // The page receives the raw pay_result string on success and on failure alike; a
                // failure only adds error_msg and extra_msg to the log and tracker.
                sailerProxyHelper.jsOnSuccessCallBack(SailerActionHandler.currentCallId, activity, SailerActionHandler.currentXWalkView, result);

                TrackerController.pushCustomEvent("pay", "result", result);
                if ("success".equalsIgnoreCase(result)) {
                    JkysLog.i(SailerManagerHelper.INSTANCE.getTAG(), "pay result:" + result);
                } else {
                    String errorMsg = data.getExtras().getString("error_msg");
                    String extraMsg = data.getExtras().getString("extra_msg");
                    JkysLog.i(SailerManagerHelper.INSTANCE.getTAG(), "pay result=" + result + ":errorMsg=" + errorMsg + ",extraMsg=" + extraMsg);
                    TrackerController.pushCustomEvent("pay", "result_faile", "errorMsg=" + errorMsg + ",extraMsg=" + extraMsg);
                }
            } else {
                // Any result code other than RESULT_OK, for example a cancel, shows a toast and
                // sends no JavaScript callback.
                ZernToast.showToast(activity.getApplicationContext(), "无法启动支付组件");
            }
            // A payment request is reported as handled whatever its outcome; any other request
            // code returns false below.
            return true;
        }
        return false;
    }

    /**
     * 获取用户信息
     */
    @Override
    public String getUserInfo(Activity activity) {
        String token = BaseCommonUtil.getToken();
        long uid = BaseCommonUtil.getUid();
        String mobile = MyInfoUtil.getInstance().getMobile();
        String activityName = "" + activity.getClass().getSimpleName();

        // The JSON is built by hand: uid is written as a bare number, every other field is quoted,
        // so envType is the string "0" and inApp the string "true".
        StringBuilder builder = new StringBuilder();
        builder.append("{");
        builder.append("\"uid\":" + uid).append(",");
        builder.append("\"uuid\":" + "\"" + DeviceUtil.getDeviceUUID(activity) + "\"").append(",");
        builder.append("\"envType\":").append("\"" + 0 + "\",");
        builder.append("\"sn\":" + "\"" + DeviceUtil.getDeviceName() + "\"");
        builder.append(",\"appver\":" + "\"" + DeviceUtil.getAppVer(activity) + "\"");
        builder.append(",\"chr\":" + "\"" + "con" + "\"");
        builder.append(",\"token\":" + "\"" + token + "\"");
        builder.append(",\"activity\":" + "\"" + activityName + "\"");
        builder.append(",\"inApp\":" + "\"" + "true" + "\"");
        builder.append(",\"mobile\":" + "\"" + mobile + "\"");
        builder.append(",\"baseUrl\":" + "\"" + HostHelper.INSTANCE.getBaseUrl().replaceFirst("^https?://", "") + "\"");
        builder.append("}");
        return builder.toString();
    }

    /**
     * 获取useragent
     */
    @Override
    public String getUserAgent() {
        try {
            // The result is the prefix, then an AppInfo(...) segment with a fixed app name and
            // version, then the device id appended with no separator.
            return userAgent + "#prod#AppInfo(zhiyun_prescription;" + "1.8.7" + ")" + DeviceUtils.INSTANCE.deviceId(App.INSTANCE);
        } catch (Exception e) {
            // If reading the device id throws, only the bare prefix is sent.
            return userAgent;
        }
    }

    @Override
    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    @Override
    public String getUserToken() {
        return BaseCommonUtil.getToken();
    }

    @Override
    public String getRepoConfigJsonRelpath(String repo) {
        // Example: repo internet-drugstore gives config/internet-drugstore.json.
        return "config/" + repo + ".json";
    }

    /**
     * 处理上一个页面传的图片 并上传到服务器
     *
     * @param listener responseFunction
     * @param image    图片list
     * @param context  context
     */
    @Override
    public void upLoadPicForSailer(GWResponseListener listener, List<String> image, Context context) {
        new SailerUploadFileManager(listener, image, context).start();
    }


    /**
     * 处理选择图片的结果
     *
     * @param activity    activity
     * @param requestCode requestCode
     * @param resultCode  resultCode
     * @param jsonData    返回的intent
     */
    @Override
    public void pickImgForActivityResult(Activity activity, int requestCode, int resultCode, Intent jsonData) {
        ChooseSingleImageActionHandler.pickImgForActivityResult(activity, requestCode, resultCode, jsonData);
    }

    @Override
    public String checkH5UpDateData(String repo) {
        // The same fixed config URL is returned for every repo; the argument is not used.
        return "https://static.vendor.example/internet-drugstore/dist/config.json";
    }

    /**
     * 获取线上配置包版本号
     *
     * @param repo 包名
     * @return
     */
    @Override
    public String checkH5Version(String repo) {
        // Returns null for every repo, so no online version number is supplied here.
        return null;
    }

    /**
     * 本地静态资源包的版本号
     **/
    @Override
    public int getConfigVersion(String repo) {
        // Every repo reports the same fixed local version number.
        return 146;
    }

    /**
     * 选中加载的资源包,控制tab的显示隐藏
     *
     * @param activity
     * @param view
     * @param url
     * @param position
     */
    @Override
    public boolean showOrHideTabBar(Activity activity, WebView view, String url, int position) {
        // Returns false for every page, view and tab position.
        return false;
    }
}
