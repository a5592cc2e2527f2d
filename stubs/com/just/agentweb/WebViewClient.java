// Stand-in for AgentWeb (com.just.agentweb, not served): the WebViewClient a page's owner hands to AgentWeb.
package com.just.agentweb;

public class WebViewClient extends android.webkit.WebViewClient {
}
