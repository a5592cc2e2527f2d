package com.welletix.sailerxwalkview.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.welletix.jkysbase.GsonUtil;
import com.welletix.jkysbase.listener.GWResponseListener;

import org.json.JSONObject;

import java.util.List;

/**
 * What the sailer H5 container needs from the host app (the abstract members), and its calls into
 * the page's Sailer object: replies to an action (Sailer.onSuccess / Sailer.onFail with the call id
 * and a result) and events (Sailer.fire).
 */
public abstract class SailerProxyHelper {

    public abstract void startIntent(String url, Activity activity, String className);

    public abstract void startIntentBllActivity(Activity activity, String url);

    public abstract boolean isHideNavBar(String url);

    public abstract boolean handlerPayResult(int requestCode, int resultCode, Intent data, Activity activity);

    /** The user as JSON, for the page. */
    public abstract String getUserInfo(Activity activity);

    public abstract String getUserAgent();

    public abstract void setUserAgent(String userAgent);

    public abstract String getUserToken();

    public abstract String getRepoConfigJsonRelpath(String repo);

    public abstract void upLoadPicForSailer(GWResponseListener listener, List<String> image, Context context);

    public abstract void pickImgForActivityResult(Activity activity, int requestCode, int resultCode, Intent jsonData);

    public abstract String checkH5UpDateData(String repo);

    public abstract String checkH5Version(String repo);

    public abstract int getConfigVersion(String repo);

    public abstract boolean showOrHideTabBar(Activity activity, WebView view, String url, int position);

    public void jsOnSuccessCallBack(String callId, Activity activity, WebView webView) {
        jsOnSuccessCallBack(callId, activity, webView, null);
    }

    /** data is the result handed to the page (see toJs). */
    public void jsOnSuccessCallBack(String callId, Activity activity, WebView webView, Object data) {
        callJs(webView, "Sailer.onSuccess(" + JSONObject.quote(callId) + "," + toJs(data) + ")");
    }

    public void jsOnFailCallBack(String callId, Activity activity, WebView webView) {
        jsOnFailCallBack(callId, activity, webView, null);
    }

    public void jsOnFailCallBack(String callId, Activity activity, WebView webView, Object data) {
        callJs(webView, "Sailer.onFail(" + JSONObject.quote(callId) + "," + toJs(data) + ")");
    }

    /** null is {}, JSON text stays JSON, other text becomes a JavaScript string, objects their Gson JSON. */
    protected static String toJs(Object data) {
        if (data == null) {
            return "{}";
        }
        if (data instanceof String) {
            String text = ((String) data).trim();
            return text.startsWith("{") || text.startsWith("[") ? text : JSONObject.quote(text);
        }
        return GsonUtil.getCommonGson().toJson(data);
    }

    /**
     * Opens url in the page's WebView: hybird://repo/path is the repo's local H5 file
     * (files/repo/path, see SailerUpdateHelper); any other url is loaded as it is.
     */
    public void handleRedirect(String url, Activity activity, WebView webView) {
        if (url == null || webView == null) {
            return;
        }
        String target = url;
        if (url.startsWith(HYBRID_SCHEME)) {
            Context context = activity != null ? activity : webView.getContext();
            target = "file://" + context.getFilesDir().getAbsolutePath() + "/" + url.substring(HYBRID_SCHEME.length());
        }
        webView.loadUrl(target);
    }

    /** The H5 local-file scheme, spelt as the pages spell it. */
    private static final String HYBRID_SCHEME = "hybird://";

    /** Answers an asynchronous user-info request: callback(info). */
    public void asyUserCallBack(String callback, Activity activity, WebView webView, String info) {
        callJs(webView, callback + "(" + toJs(info) + ")");
    }

    /** The page asks to go back: a page back while there is one, else the screen closes. */
    public void callNativeBack(Activity activity, WebView webView) {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else if (activity != null) {
            activity.finish();
        }
    }

    /** Hands the user to the page: Sailer.fire('setUserInfo', user). */
    public void fireSetUserInfo(Activity activity, WebView webView) {
        String userInfo = getUserInfo(activity);
        callJs(webView, "Sailer.fire('setUserInfo'," + (userInfo == null ? "{}" : userInfo) + ")");
    }

    /** Tells the page the container is ready: Sailer.fire('ready'). */
    public void fireReady(Activity activity, WebView webView) {
        callJs(webView, "Sailer.fire('ready')");
    }

    protected void callJs(final WebView webView, final String js) {
        if (webView != null) {
            webView.post(() -> webView.evaluateJavascript(js, null));
        }
    }
}
