/*
 * Checks how the web view's chrome client answers a camera permission request, judged by the
 * origin that asks. It also checks how its page client hands a main-frame link to another site
 * over to the system. Both tests drive the clients directly with hand-built request objects. They
 * then idle the main looper, or read the activity's next started intent, to see what the client
 * did.
 */
package com.welletix.sailerxwalkview.util

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.webkit.PermissionRequest
import android.webkit.WebResourceRequest
import android.webkit.WebView
import com.welletix.sailerxwalkview.listener.SailerWebLoadListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** What a page in the app's web view may reach: only the app's own pages keep the bridge and get permissions. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SailerPagesTest {
    /**
     * A real activity brought through its lifecycle serves as both clients' context; its shadow
     * records the intents it starts.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * Returns the answers in the order they came, so a test can tell one grant from one deny, from
     * both, or from none (an empty list).
     */
    private fun askFor(origin: String): List<String> {
        val answers = mutableListOf<String>()
        // The two nulls fill the client's other constructor arguments; only onPermissionRequest is
        // exercised here.
        SailerChromeClient(activity, null, null).onPermissionRequest(object : PermissionRequest() {
            override fun getOrigin(): Uri = Uri.parse(origin)
            // Asks for video capture alone, so a grant seen here can only be a grant of the
            // camera.
            override fun getResources() = arrayOf(RESOURCE_VIDEO_CAPTURE)
            override fun grant(resources: Array<String>) { answers.add("grant") }
            override fun deny() { answers.add("deny") }
        })
        // An answer posted to the main thread runs here, before the list is read.
        shadowOf(Looper.getMainLooper()).idle()
        return answers
    }

    @Test fun onlyTheAppsOwnPagesGetTheCamera() {
        // An https page of a foreign host must see exactly one deny; a file: URL must see exactly
        // one grant.
        assertEquals(listOf("deny"), askFor("https://other.example/"))
        assertEquals(listOf("grant"), askFor("file:///"))
    }

    @Test fun aLinkToAnotherSiteOpensInTheBrowser() {
        val link = Uri.parse("https://other.example/page")
        // The listener's callbacks are left empty: this test looks only at the override result and
        // the started intent.
        val client = SailerWebViewClient(activity, null, object : SailerWebLoadListener {
            override fun onPageStart() {}
            override fun onPageFinish() {}
            override fun onPageError() {}
        })
        // A main-frame GET with a user gesture and no redirect, as for a tapped link.
        val followed = client.shouldOverrideUrlLoading(WebView(activity), object : WebResourceRequest {
            override fun getUrl() = link
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        })
        // True tells the web view not to load the URL itself.
        assertTrue(followed)
        val opened = shadowOf(activity).nextStartedActivity
        // The link must leave as an ACTION_VIEW intent whose data is the unchanged URI.
        assertEquals(listOf(Intent.ACTION_VIEW, link), listOf(opened.action, opened.data))
    }
}
