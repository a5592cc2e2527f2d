package com.welletix.sailerxwalkview.action;

import android.app.Activity;
import android.webkit.WebView;

import org.json.JSONException;

/**
 * One action of the sailer JS bridge. handlerUrl answers true when it handled the action (named by
 * the page), so the next handlers are not asked. The static fields are the bridge's shared state.
 */
public abstract class SailerActionHandler {
    /** The app's package: local H5 pages are served under it. */
    public static String APP_FILE_URL = "";
    /** The page to open after a login the page asked for. */
    public static String PageToUrl;
    public static String H5Sharecode;
    public static String currentCallId;
    public static WebView currentXWalkView;
    public static int CURRENT_H5FILES_VERSION;
    public static int CURRENT_H5FILES_VERSION_SOCIAL;
    public static int CURRENT_H5FILES_VERSION_INTERNETDRUGSTORE;
    public static int NEW_H5FILES_VERSION;
    public static int NEW_INTERNETDRUGSTORE_VERSION;
    public static boolean isUpDating;
    public static boolean social_isUpDating;
    public static boolean internet_Drug_store_isUpdating;
    public static boolean isH5CallLogin;
    /** The page that asked for login, answered once the user is in. */
    public static String currentLoginCallId;
    public static WebView currentXwalkViewNormal;
    /** The page that last asked about its title bar (SailerNavBarEvent). */
    public static String currentNavBarCallId;
    public static WebView currentNavBarXwalkView;
    public static String currentNavBarParam;

    public abstract boolean handlerUrl(String action, String params, Activity activity, WebView webView, String callId) throws JSONException;
}
