/*
 * Inflates a TwinklingRefreshLayout from a layout resource and finds its WebView, handing both to
 * AgentWeb through IWebLayout. Refresh, load-more and overscroll are switched off and pure scroll
 * mode is set.
 */
package com.pelvelix.jsbridge.widget

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.webkit.WebView
import com.pelvelix.jsbridge.R
import com.just.agentweb.IWebLayout
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout

class WebLayout(activity: Activity): IWebLayout<WebView, ViewGroup> {

    private var mTwinklingRefreshLayout: TwinklingRefreshLayout? = null
    private var mWebView: WebView? = null

    init {
        mTwinklingRefreshLayout =
            LayoutInflater.from(activity).inflate(R.layout.fragment_twk_web, null) as TwinklingRefreshLayout?
        mTwinklingRefreshLayout?.setEnableRefresh(false)
        mTwinklingRefreshLayout?.setEnableOverScroll(false)
        mTwinklingRefreshLayout?.setEnableLoadmore(false)
        mTwinklingRefreshLayout?.setPureScrollModeOn()
        // This is null if the layout has no view with that id, so getWebView can return null.
        mWebView = mTwinklingRefreshLayout?.findViewById<WebView>(R.id.webView)
    }

    override fun getLayout(): ViewGroup {
        // The !! relies on the inflation in init having produced the layout.
        return mTwinklingRefreshLayout!!
    }

    override fun getWebView(): WebView? {
        return mWebView
    }
}
