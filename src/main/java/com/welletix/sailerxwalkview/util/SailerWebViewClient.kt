/*
 * Routes WebView navigation and reports page lifecycle events for hosted pages. Telephone links
 * and off-site http(s) pages go to the system through ACTION_VIEW. Every other navigation passes
 * through SailerManagerHelper.openNewPageProcess and then loads in the WebView. Start and finish
 * events are forwarded to loadListener. On finish, qualifying pages get user info and then a ready
 * event through sailerProxyHelper, and a TitleBarInterface activity gets its title and back button
 * updated. The WebView's tag serves as a Boolean flag that is cleared after every finished page.
 */
package com.welletix.sailerxwalkview.util

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope

import com.welletix.jkysbase.bassclass.BaseTopActivity
import com.welletix.sailerxwalkview.action.SailerActionHandler
import com.welletix.sailerxwalkview.listener.SailerWebLoadListener
import com.welletix.sailerxwalkview.listener.TitleBarInterface

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SailerWebViewClient(activity: Activity?, errorPagell: LinearLayout?, loadListener: SailerWebLoadListener) :
    WebViewClient() {
    private val errorPagell: LinearLayout?
    val activity: Activity?
    private val loadListener: SailerWebLoadListener

    init {
        this.activity = activity
        this.errorPagell = errorPagell
        this.loadListener = loadListener
    }

    /**
     * Used from API 24 on. Returning true means the navigation was handled outside the WebView;
     * returning false lets the WebView load the URL itself, after openNewPageProcess has seen it.
     */
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        val url = request.url.toString()
        if (url.startsWith("tel:")) {
            val intent = Intent(Intent.ACTION_VIEW, request.url)
            view.context.startActivity(intent)
            return true
        }
        if (openedOutside(view, request.url)) {
            return true
        }

        val urlStr = request.url.toString()
        SailerManagerHelper.openNewPageProcess(
            view,
            urlStr
        )

        return false
    }

    /**
     * api < 24
     */
    override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
        // Used below API 24, where only the URL string is given. view is force-unwrapped, so a
        // null view throws here.
        if (url.startsWith("tel:")) {
            view!!.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            return true
        }
        if (openedOutside(view!!, Uri.parse(url))) {
            return true
        }
        SailerManagerHelper.openNewPageProcess(
            view!!,
            url
        )

        return false
    }

    /** A web page of another site opens in the browser, out of reach of the page bridge. */
    private fun openedOutside(view: WebView, uri: Uri): Boolean {
        // Non-web schemes such as file: or javascript: return false and stay in the WebView, as do
        // URIs that isAppPage accepts. An https URI that isAppPage rejects opens in an external
        // handler, and this returns true.
        if ((uri.scheme != "http" && uri.scheme != "https") || SailerManagerHelper.isAppPage(uri)) {
            return false
        }
        view.context.startActivity(Intent(Intent.ACTION_VIEW, uri))
        return true
    }

    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler, error: SslError?) {
        // Any certificate problem cancels the load instead of proceeding.
        handler.cancel()
    }


    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        loadListener.onPageStart()
    }

    override fun onPageFinished(webView: WebView, url: String) {
        super.onPageFinished(webView, url)
        loadListener.onPageFinish()

        // The tag is read as a Boolean flag; a missing or non-Boolean tag counts as false.
        val shouldFireReady = (webView.tag as? Boolean) ?: false
        val pageUri = Uri.parse(url)
        // Three cases qualify: isAppSite accepts the URI, a file: URL containing APP_FILE_URL, or
        // a build/www/shop URL when the tag flag is set.
        if (SailerManagerHelper.isAppSite(pageUri) ||
            (pageUri.scheme == "file" && url.contains(SailerActionHandler.APP_FILE_URL)) ||
            (url.contains("build/www/shop") && shouldFireReady)) {

            // User info is fired before ready.
            SailerManagerHelper.sailerProxyHelper?.fireSetUserInfo(activity, webView)
            SailerManagerHelper.sailerProxyHelper?.fireReady(activity, webView)
        }
        // Clearing the flag here means it applies to at most one finished page until something
        // sets the tag to true again.
        webView.setTag(false) // 重置标志
        if (activity is TitleBarInterface) {
            val pageTitle = webView.title
            (activity as TitleBarInterface).setFragmentTitleText(pageTitle?:"暂无标题")
            (activity as TitleBarInterface).setFragmentBackVisible(if (url.endsWith("index.html#/")) View.GONE else View.VISIBLE)
            // The title is read again after 300 ms in the activity's lifecycle scope, covering a
            // title that changes after onPageFinished. Exceptions from that step are swallowed.
            if (activity is AppCompatActivity) {
                (activity as AppCompatActivity).lifecycleScope.launch {
                    try {
                        delay(300)
                        (activity as TitleBarInterface).setFragmentTitleText(webView.title?:"暂无标题")
                    } catch (e: Exception) {

                    }
                }
            }

        }
    }

    override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
        super.onReceivedError(view, errorCode, description, failingUrl)
        // A failed load only makes the error layout visible. Nothing here hides it again.
        errorPagell?.visibility = View.VISIBLE
    }

    override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val method = request?.method
                val urlString = request?.url.toString()
                // Only http and https requests reach the network check below.
                if (!urlString.startsWith("http") && !urlString.startsWith("https")) {
                    return super.shouldInterceptRequest(view, request)
                }
                // The GET and non-GET branches do the same thing: when networkType is above zero,
                // checkNetwork runs with the top activity's application context.
                if (method.equals("GET", ignoreCase = true)) {
                    if (NetworkCheckUtil.networkType > 0) {
                        // A null top activity throws here, and the catch below prints the
                        // exception.
                        NetworkCheckUtil.checkNetwork(BaseTopActivity.getTopActivity()!!.applicationContext, false)
                    }
                } else {
                    if (NetworkCheckUtil.networkType > 0) {
                        NetworkCheckUtil.checkNetwork(BaseTopActivity.getTopActivity()!!.applicationContext, false)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The default response is returned in every case, so requests are never replaced.
        return super.shouldInterceptRequest(view, request)
    }
}
