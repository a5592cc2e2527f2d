/*
 * Central WebView setup for the app. initWebViewConfig stores the proxy helper and copies stored
 * H5 file versions into SailerActionHandler. initWebKit builds the client pair and hands it to
 * initWebView, which sets the WebView settings, prefixes the user agent and attaches the clients
 * and a JavaScript bridge. isAppPage and isAppSite decide which origins count as the app's own,
 * and SailerChromeClient relies on them for permission requests. openNewPageProcess reacts to a
 * navigation by adjusting the navigation bar and dialing tel: links. initWebViewConfig should run
 * first, because the later calls read sailerProxyHelper.
 */
package com.welletix.sailerxwalkview.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.welletix.jkysbase.SpUtil
import com.welletix.jkysbase.bassclass.BaseTopActivity
import com.welletix.sailerxwalkview.action.SailerActionHandler
import com.welletix.sailerxwalkview.activity.SailerWebActivity
import com.welletix.sailerxwalkview.listener.SailerWebLoadListener
import com.zenmetix.prescription.utils.tracker.TrackerController

object SailerManagerHelper {
    val TAG = SailerManagerHelper::class.java.simpleName
    /**
     * Shared by initWebView, which builds the user agent from it, and openNewPageProcess, which
     * asks it about hiding the navigation bar; it is replaced on every initWebViewConfig call.
     */
    var sailerProxyHelper: SailerProxyHelper? = null

    fun initWebViewConfig(context: Context?, sailerProxyHelper: SailerProxyHelper?) {
        try {
            context?.run {
                SailerActionHandler.APP_FILE_URL = packageName
            }
            this.sailerProxyHelper = sailerProxyHelper
            //Current file version
            SailerActionHandler.CURRENT_H5FILES_VERSION = SpUtil.getSP(
                context,
                "Key_RepoVersionCode_Zern",
                0
            )
            //Current social file version
            SailerActionHandler.CURRENT_H5FILES_VERSION_SOCIAL =
                SpUtil.getSP(context, "KEY_SOCIAL_VERSION_CODE_Zern", 0)
            //互联网药店文件版本
            SailerActionHandler.CURRENT_H5FILES_VERSION_INTERNETDRUGSTORE =
                SpUtil.getSP(context, "KEY_INTERNETDRUGSTORE_VERSION_CODE_ZERN", 0)
        } catch (e: Exception) {
            // The fields are assigned in order, so an exception leaves any later version fields at
            // their previous values.
            e.printStackTrace()
        }
    }

    fun initWebKit(
        webKit: WebView,
        activity: Activity?,
        loadListener: SailerWebLoadListener,
        hProgressBar: RelativeLayout?,
        errorPagell: LinearLayout?,
        mProcessRl: RelativeLayout?
    ) {

        val webViewClient = SailerWebViewClient(activity, errorPagell, loadListener)
        val webChromeClient = SailerChromeClient(activity, hProgressBar, mProcessRl)

        initWebView(webKit, activity, webViewClient, webChromeClient)
    }

    /**
     * @param activity the target activity
     * @param webViewClient the target sailer webViewClient
     * @param webChromeClient the target sailer webChromeClient
     */
    fun initWebView(
        webview: WebView,
        activity: Activity?,
        webViewClient: WebViewClient?,
        webChromeClient: WebChromeClient?
    ) {
        //set browser setting
        val settings = webview.getSettings()
        settings.run {
            // Pages are always loaded from the network or file, never from the WebView cache.
            setCacheMode(WebSettings.LOAD_NO_CACHE)
            allowFileAccess = true
            javaScriptEnabled = true
            builtInZoomControls = true
            allowUniversalAccessFromFileURLs = true
            javaScriptCanOpenWindowsAutomatically = true
            domStorageEnabled = true
            databaseEnabled = true
            setTextZoom(100)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The mixed-content mode is set only on Lollipop and above.
                setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE)
            }

        }
        var userAgent = settings.getUserAgentString()
        settings.run {
            // The helper's string comes first; if sailerProxyHelper is null, the template yields
            // "null; " followed by the default agent.
            setUserAgentString("${sailerProxyHelper?.getUserAgent()}; $userAgent")
        }
        webview?.apply {
            setWebViewClient(webViewClient)
            setWebChromeClient(webChromeClient)
            // Page scripts reach WebViewJSInterfaces under the global name "NativeInterface".
            addJavascriptInterface(
                WebViewJSInterfaces(activity, this@apply),
                "NativeInterface"
            )
        }
    }


    /** The app's own pages, its local H5 files and its web site: only they keep the page bridge and get page permissions. */
    fun isAppPage(uri: Uri?): Boolean = uri?.scheme == "file" || isAppSite(uri)

    /** A page of the app's web site. */
    fun isAppSite(uri: Uri?): Boolean {
        // A missing Uri or host becomes "", which fails both tests. The match accepts the site's
        // host itself or any subdomain of it, because of the leading dot in the suffix test.
        val host = uri?.host ?: ""
        return host == "vendor-site.example" || host.endsWith(".vendor-site.example")
    }

    /**
     * 打开H5APP
     * @param url String
     */
    fun openNewPageProcess(view: View, url: String) {
        // Every navigation handled here is reported as a custom tracker event with its URL.
        TrackerController.pushCustomEvent("sailer", "openNewPageProcess", url)
        val topActivity = BaseTopActivity.getTopActivity()
        topActivity?.run {
            // The navigation choice is applied only when the top activity is a SailerWebActivity;
            // a null result from the helper takes the else branch.
            if (sailerProxyHelper?.isHideNavBar(url) == true) {
                if (this is SailerWebActivity)
                    setFragmentNavigation(8)
            } else {
                if (this is SailerWebActivity)
                    setFragmentNavigation(0)
            }
        }

        // A tel: URL is handed to the dialer through ACTION_VIEW. Any other URL only sets view.tag
        // to true, leaving the load to whatever reads that tag.
        if (!url.startsWith("tel:")) {
            view.tag = true
        } else {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            view.context.startActivity(intent)
        }
    }

}
